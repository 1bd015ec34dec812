package com.calvitor.fa.ai;

import com.calvitor.fa.model.StepInfo;

/**
 * AI移动模拟后的计算结果: final state 0 means the player died, 1 that it ended alive; the end
 * position and the steps to send (with a closing fall step when the move ended in a fall).
 */
public class AIMoveSimulateResult {
	private int finalState;
	private float x;
	private float y;
	private StepInfo[] steps;

	public AIMoveSimulateResult(int finalState, float x, float y, StepInfo[] steps) {
		this.finalState = finalState;
		this.x = x;
		this.y = y;
		this.steps = steps;
	}

	public int getFinalState() {
		return finalState;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public StepInfo[] getSteps() {
		return steps;
	}
}
