/*
 * Holds the damage one bullet or skill deals to one player: whether it was critical, the player
 * id, the damage amount and an angryPower value.
 */
package com.calvitor.fa.model.damage;

/**
 * 子弹打到对手后给对手造成的伤害
 */
public class DamageInfo {
	
	/**
	 * 是否暴击
	 */
	private boolean isCritical;
	private long playerId;
	private int damage;
	private int angryPower;
	
	/**
	 * Copies all four fields from another instance; a null argument throws NullPointerException.
	 */
	public DamageInfo(DamageInfo damage){
		this.isCritical = damage.isCritical;
		this.playerId = damage.playerId;
		this.angryPower = damage.angryPower;
		this.damage = damage.damage;
	}
	
	public DamageInfo(boolean isCritical, long playerId, int damage, int angryPower){
		this.isCritical = isCritical;
		this.playerId = playerId;
		this.damage = damage;
		this.angryPower = angryPower;
	}
	
	
	
	
	
	public int getAngryPower() {
		return angryPower;
	}

	

	public boolean isCritical() {
		return isCritical;
	}

	public long getPlayerId() {
		return playerId;
	}

	public int getDamage() {
		return damage;
	}

	

	/**
	 * Marks the record as empty with -1 in every numeric field and false for the critical flag.
	 */
	public void clear() {
		isCritical = false;
		angryPower = -1;
		damage = -1;
		playerId = -1;
	}

	@Override
	public String toString() {
		return "DamageInfo [isCritical=" + isCritical + ", playerId="
				+ playerId + ", damage=" + damage + ", angryPower=" + angryPower
				+ "]";
	}

}
