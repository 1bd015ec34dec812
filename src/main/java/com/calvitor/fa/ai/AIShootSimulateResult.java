/*
 * Carries the result of an AI aiming simulation: an int final state and a TurnDamageInfo, both set
 * once in the constructor and only readable afterwards, since the class has no setters.
 */
package com.calvitor.fa.ai;

import com.calvitor.fa.model.damage.TurnDamageInfo;

/**
 * AI瞄准模拟后的计算结果
 */
public class AIShootSimulateResult 
{
	private int finalState;
	private TurnDamageInfo damageInfo;
	public AIShootSimulateResult(int finalState, TurnDamageInfo damageInfo)
	{
		this.finalState = finalState;
		this.damageInfo = damageInfo;
	}
	
	public int getFinalState()
	{
		return finalState;
	}
	
	public TurnDamageInfo getDamageInfo()
	{
		return damageInfo;
	}

	@Override
	public String toString() {
		return "AIShootSimulateResult [finalState=" + finalState
				+ ", damageInfo=" + damageInfo + "]";
	}
	
}
