/*
 * Float math helpers built on java.lang.Math, plus one Random shared by every random method here,
 * so all draws come from a single sequence.
 */
package com.calvitor.fa.math;

import java.util.Random;

/**
 * Float math helpers and one shared random source.
 */
public final class FastMath {
	private static final Random _random = new Random();

	private FastMath() {
	}

	/**
	 * A negative zero is not below zero, so it comes back as -0.0f; NaN also passes through
	 * unchanged.
	 */
	public static float abs(float v) {
		return v < 0 ? -v : v;
	}

	public static float sqrt(float v) {
		return (float) Math.sqrt(v);
	}

	/**
	 * Radians.
	 */
	public static float asin(float v) {
		return (float) Math.asin(v);
	}

	/**
	 * In [0, 1).
	 */
	public static float random() {
		return _random.nextFloat();
	}

	/**
	 * Same draw as random().
	 */
	public static float nextRandomFloat() {
		return _random.nextFloat();
	}

	public static int nextRandomInt() {
		return _random.nextInt();
	}

	/**
	 * In [0, n).
	 */
	public static int nextRandomInt(int n) {
		// Random.nextInt(n) throws IllegalArgumentException when n is zero or negative.
		return _random.nextInt(n);
	}
}
