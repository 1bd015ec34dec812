package com.calvitor.fa.model.skill;

/**
 * The skill ids (cfg_skills sid, 0 for none) a player brings into battle, one per skill kind.
 */
public class PlayerSkill {
	private int _comboSid;
	private int _separateSid;
	private int _powerupSid;
	private int _powermaxSid;

	public PlayerSkill(int comboSid, int separateSid, int powerupSid, int powermaxSid) {
		_comboSid = comboSid;
		_separateSid = separateSid;
		_powerupSid = powerupSid;
		_powermaxSid = powermaxSid;
	}

	public int getComboSid() {
		return _comboSid;
	}

	public int getSeparateSid() {
		return _separateSid;
	}

	public int getPowerupSid() {
		return _powerupSid;
	}

	public int getPowermaxSid() {
		return _powermaxSid;
	}

	@Override
	public String toString() {
		return "PlayerSkill [combo=" + _comboSid + ", separate=" + _separateSid + ", powerup=" + _powerupSid
				+ ", powermax=" + _powermaxSid + "]";
	}
}
