package com.calvitor.fa.model.skill.npc;

/**
 * Damage a monster skill deals to one player, and the power the player gains from it.
 */
public class DamageDataUnit extends AbstractDamageHealDataUnit {
	private long _playerId;
	private int _damage;
	private int _angryPower;

	public DamageDataUnit(long playerId, int damage, int angryPower) {
		_playerId = playerId;
		_damage = damage;
		_angryPower = angryPower;
	}

	@Override
	public long getPlayerId() {
		return _playerId;
	}

	/**
	 * The damage.
	 */
	@Override
	public int getValue() {
		return _damage;
	}

	public int getDamage() {
		return _damage;
	}

	public int getAngryPower() {
		return _angryPower;
	}

	@Override
	public String toString() {
		return "{id=" + _playerId + ",damage=" + _damage + ",angryPower=" + _angryPower + "}";
	}
}
