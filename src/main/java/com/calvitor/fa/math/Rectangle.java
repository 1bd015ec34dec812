package com.calvitor.fa.math;

import com.calvitor.fa.ui.layout.AlignType;

import java.util.ArrayList;

/**
 * Axis-aligned rectangle: (x, y) is the left-bottom corner in GL space (y up). getTemp/releaseTemp
 * lend pooled instances.
 */
public class Rectangle {
	private static final ArrayList<Rectangle> _temps = new ArrayList<Rectangle>();

	public float x;
	public float y;
	public float width;
	public float height;

	public static synchronized Rectangle getTemp() {
		int n = _temps.size();
		return n == 0 ? new Rectangle() : _temps.remove(n - 1);
	}

	public static synchronized void releaseTemp(Rectangle r) {
		_temps.add(r);
	}

	public Rectangle set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public Rectangle setFromVertices(float left, float bottom, float right, float top) {
		return set(left, bottom, right - left, top - bottom);
	}

	public float getLeft() {
		return x;
	}

	public float getRight() {
		return x + width;
	}

	public float getBottom() {
		return y;
	}

	public float getTop() {
		return y + height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * True when r lies wholly inside this rectangle (shared edges count as inside).
	 */
	public boolean contains(Rectangle r) {
		return r.getLeft() >= getLeft() && r.getRight() <= getRight() && r.getBottom() >= getBottom()
				&& r.getTop() <= getTop();
	}

	/**
	 * The corner, edge midpoint or centre named by align, into result.
	 */
	public Vector2f getVertex(AlignType align, Vector2f result) {
		float fx = 0.5f, fy = 0.5f;
		if (align == AlignType.LEFT_TOP || align == AlignType.LEFT_CENTER || align == AlignType.LEFT_BOTTOM)
			fx = 0;
		else if (align == AlignType.RIGHT_TOP || align == AlignType.RIGHT_CENTER || align == AlignType.RIGHT_BOTTOM)
			fx = 1;
		if (align == AlignType.LEFT_BOTTOM || align == AlignType.CENTER_BOTTOM || align == AlignType.RIGHT_BOTTOM)
			fy = 0;
		else if (align == AlignType.LEFT_TOP || align == AlignType.CENTER_TOP || align == AlignType.RIGHT_TOP)
			fy = 1;
		return result.set(x + width * fx, y + height * fy);
	}
}
