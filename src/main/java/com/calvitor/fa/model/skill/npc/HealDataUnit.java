/*
 * Pairs a player id with the hp a monster skill restores to that player; getValue returns that hp,
 * in the slot where DamageDataUnit returns its damage.
 */
package com.calvitor.fa.model.skill.npc;

/**
 * Hp a monster skill restores to one player.
 */
public class HealDataUnit extends AbstractDamageHealDataUnit {
	private long _playerId;
	private int _value;

	public HealDataUnit(long playerId, int value) {
		_playerId = playerId;
		_value = value;
	}

	@Override
	public long getPlayerId() {
		return _playerId;
	}

	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return "{id=" + _playerId + ",heal=" + _value + "}";
	}
}
