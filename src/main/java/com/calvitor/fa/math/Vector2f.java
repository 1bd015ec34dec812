package com.calvitor.fa.math;

import java.util.ArrayList;

/**
 * A 2D vector. getTemp/releaseTemp lend pooled instances for short per-frame calculations.
 */
public class Vector2f {
	public static final Vector2f ZERO = new Vector2f();

	private static final ArrayList<Vector2f> _temps = new ArrayList<Vector2f>();

	public float x;
	public float y;

	public Vector2f() {
	}

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Each temp must go back through releaseTemp once the caller is done with it.
	 */
	public static synchronized Vector2f getTemp() {
		int n = _temps.size();
		return n == 0 ? new Vector2f() : _temps.remove(n - 1);
	}

	public static synchronized void releaseTemp(Vector2f v) {
		_temps.add(v);
	}

	/**
	 * Distance between two points.
	 */
	public static float length(Vector2f a, Vector2f b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public Vector2f set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2f set(Vector2f v) {
		x = v.x;
		y = v.y;
		return this;
	}

	public Vector2f add(Vector2f v) {
		x += v.x;
		y += v.y;
		return this;
	}

	/**
	 * result = this - v.
	 */
	public Vector2f subtract(Vector2f v, Vector2f result) {
		return result.set(x - v.x, y - v.y);
	}

	/**
	 * Scales this vector in place.
	 */
	public Vector2f scale(float s) {
		x *= s;
		y *= s;
		return this;
	}

	public Vector2f scale(float s, Vector2f result) {
		return result.set(x * s, y * s);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Unit vector of this into result; a zero vector gives zero.
	 */
	public Vector2f normalize(Vector2f result) {
		float len = length();
		return len == 0 ? result.set(this) : scale(1f / len, result);
	}

	/**
	 * Sets this to from + (to - from) * amount.
	 */
	public Vector2f interpolate(Vector2f from, Vector2f to, float amount) {
		return set(from.x + (to.x - from.x) * amount, from.y + (to.y - from.y) * amount);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
