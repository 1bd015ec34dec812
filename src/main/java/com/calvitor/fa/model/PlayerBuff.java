/*
 * Holds two float coefficients for a player, both starting at 1, with plain accessors and a
 * toString that prints both values.
 */
package com.calvitor.fa.model;

public class PlayerBuff {
	/**
	 * the coefficient which impact the damage value
	 */
	private float damageCoefficient;
	private float weakCoefficient;
	
	/**
	 * These defaults stay until a setter changes them. The setters accept any float, including
	 * zero or negative values.
	 */
	public PlayerBuff() {
		damageCoefficient = 1;
		weakCoefficient = 1;
	}

	public float getDamageCoefficient() {
		return damageCoefficient;
	}

	public void setDamageCoefficient(float damageCoefficient) {
		this.damageCoefficient = damageCoefficient;
	}

	public float getWeakCoefficient() {
		return weakCoefficient;
	}

	public void setWeakCoefficient(float weakCoefficient) {
		this.weakCoefficient = weakCoefficient;
	}

	@Override
	public String toString() {
		return "PlayerBuff{" + "damageCoefficient=" + damageCoefficient + ",weakCoefficient=" + weakCoefficient + "}";
	}
	
	
}
