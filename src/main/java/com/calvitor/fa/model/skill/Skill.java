package com.calvitor.fa.model.skill;

/**
 * One level of a battle skill (cfg_skills row). sid 0 is the placeholder for "no skill".
 * damagePercent multiplies a shot's damage; rageCost is the power it uses; sendCount is the
 * number of combo rounds or split bullets.
 */
public class Skill {
	private int _sid;
	private int _level;
	private int _needLevel;
	private int _needCoin;
	private int _type;
	private int _sendCount;
	private int _rageCost;
	private float _damagePercent;

	public Skill(int sid, int level, int needLevel, int needCoin, int type, int sendCount, int rageCost,
			float damagePercent) {
		_sid = sid;
		_level = level;
		_needLevel = needLevel;
		_needCoin = needCoin;
		_type = type;
		_sendCount = sendCount;
		_rageCost = rageCost;
		_damagePercent = damagePercent;
	}

	public int getSid() {
		return _sid;
	}

	public int getLevel() {
		return _level;
	}

	public int getSendCount() {
		return _sendCount;
	}

	public int getRageCost() {
		return _rageCost;
	}

	public float getDamagePercent() {
		return _damagePercent;
	}

	@Override
	public String toString() {
		return "Skill [sid=" + _sid + ", level=" + _level + ", needLevel=" + _needLevel + ", needCoin="
				+ _needCoin + ", type=" + _type + ", sendCount=" + _sendCount + ", rageCost=" + _rageCost
				+ ", damagePercent=" + _damagePercent + "]";
	}
}
