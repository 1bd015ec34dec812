/*
 * Counts damage, launches, hits, defeats and bottle uses. Every counter starts at zero and only
 * increases; the hit rate is derived from two of them.
 */
package com.calvitor.fa.model;

public class BattleStatistics
{
	private int damage = 0; //伤害
	private int launchCount = 0; //发射次数
	private int hitCount = 0; //命中次数
	private int defeatCount = 0; //击败怪次数
	private int useLifeBottleCount = 0;
	private int usePowerBottleCount = 0;
	
	public float  getHitRate()
	{
		// Zero launches returns 0 rather than dividing; 3 hits from 4 launches gives 0.75.
		return launchCount == 0 ? 0 : hitCount * 1f / launchCount;
	}
	
	public void addLaunchCount()
	{
		launchCount ++;
	}
	
	public void addHitCount()
	{
		hitCount ++;
	}

	public void addDefeatCount()
	{
		defeatCount ++;
	}

	public void addDamage(int value)
	{
		damage += value;
	}
	
	public void addUseLifeBottleCount() {
		useLifeBottleCount ++;
	}
	
	public void addUsePowerBottleCount() {
		usePowerBottleCount ++;
	}
	
	public int getDamage()
	{
		return damage;
	}

	public int getDefeatCount()
	{
		return defeatCount;
	}
	
	public int getUseLifeBottleCount() {
		return this.useLifeBottleCount;
	}
	
	public int getUsePowerBottleCount() {
		return this.usePowerBottleCount;
	}
}
