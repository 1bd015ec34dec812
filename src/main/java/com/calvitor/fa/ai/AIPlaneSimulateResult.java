package com.calvitor.fa.ai;

/**
 * AI飞机模拟后的计算结果: final state 0 means the player died, 1 that the plane landed on the map,
 * 2 that it flew out; x and y are where the player ended.
 */
public class AIPlaneSimulateResult {
	private int finalState;
	private float x;
	private float y;

	public AIPlaneSimulateResult(int finalState, float x, float y) {
		this.finalState = finalState;
		this.x = x;
		this.y = y;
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
}
