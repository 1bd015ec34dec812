package com.calvitor.fa.math;

/**
 * RGBA colour, each component 0..1. A new Color4f is opaque white, the untinted colour.
 */
public class Color4f {
	public static final Color4f Gray = new Color4f(0.5f, 0.5f, 0.5f, 1f);

	public float r = 1f;
	public float g = 1f;
	public float b = 1f;
	public float a = 1f;

	public Color4f() {
	}

	public Color4f(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
