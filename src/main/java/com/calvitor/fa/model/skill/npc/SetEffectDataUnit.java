package com.calvitor.fa.model.skill.npc;

/**
 * An effect state a monster skill sets on one player: effect 1 is invincibility (flag 11 on, 10
 * off), effect 2 the damage-over-time state; see Player.setEffect.
 */
public class SetEffectDataUnit {
	private long _playerId;
	private int _effect;
	private int _flag;

	public SetEffectDataUnit(long playerId, int effect, int flag) {
		_playerId = playerId;
		_effect = effect;
		_flag = flag;
	}

	public long getPlayerId() {
		return _playerId;
	}

	public int getEffect() {
		return _effect;
	}

	public int getFlag() {
		return _flag;
	}

	@Override
	public String toString() {
		return "{id=" + _playerId + ",effect=" + _effect + ",flag=" + _flag + "}";
	}
}
