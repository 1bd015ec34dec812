/*
 * Describes a 2D camera by its eye position and zoom over a base orthographic area. setOrtho fixes
 * that area and baseScale from the display width. The visible width and height, and so the edges,
 * shrink as scale grows. Edges are centred on the eye, and top has the larger y.
 */
package com.calvitor.fa.camera;

import com.calvitor.fa.math.Rectangle;

public class VirtualCamera {

	public float baseScale = 1f;
	
	private float baseOrthoWidth;
	private float baseOrthoHeight;

	private float eyeX;
	private float eyeY;
	private float scale = 1f;

	public void setEye(float x, float y) {
		this.eyeX = x;
		this.eyeY = y;
	}

	public float getEyeX() {
		return eyeX;
	}

	public float getEyeY() {
		return eyeY;
	}

	public void setEyeX(float eyeX) {
		this.eyeX = eyeX;
	}

	public void setEyeY(float eyeY) {
		this.eyeY = eyeY;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Example: with baseScale 0.5 and scale 1, the combined scale is 2.
	 */
	public float getCombinedScale() {
		return scale / baseScale;
	}

	/**
	 * 取一个相对的值
	 * 
	 * @param baseWidth
	 * @param baseHeight
	 * @param dispalyWidth
	 *            baseScale = baseWidth / dispalyWidth
	 * @param displayHeight
	 */
	public void setOrtho(float baseWidth, float baseHeight, float dispalyWidth,
			float displayHeight) {
		this.baseOrthoWidth = baseWidth * 1.0F;
		this.baseOrthoHeight = baseHeight * 1.0F;

		// Only width sets baseScale: base 800 on a 1600-wide display gives 0.5. Until setOrtho
		// runs, the base sizes are 0 and the visible rectangle collapses to the eye point.
		this.baseScale = this.baseOrthoWidth / dispalyWidth;
	}

	/**
	 * @return the orthWidth
	 */
	public float getOrthoBaseWidth() {
		return baseOrthoWidth;
	}

	/**
	 * @return the orthHeight
	 */
	public float getOrthoBaseHeight() {
		return baseOrthoHeight;
	}

	public float getLeft() {
		return eyeX - getVisibleWidth() / 2f;
	}

	public float getRight() {
		return eyeX + getVisibleWidth() / 2f;
	}

	public float getTop() {
		return eyeY + getVisibleHeight() / 2f;
	}

	public float getBottom() {
		return eyeY - getVisibleHeight() / 2f;
	}

	/**
	 * Fills the caller's rectangle instead of allocating one, and returns it for chaining.
	 */
	public Rectangle getVisableRect(Rectangle result) {
		result.setFromVertices(getLeft(), getBottom(), getRight(), getTop());
		return result;
	}

	public float getVisibleWidth() {
		// Scale 2 halves the visible width, so the view zooms in. A scale of 0 divides by zero and
		// gives infinity.
		return baseOrthoWidth / scale;
	}

	public float getVisibleHeight() {
		return baseOrthoHeight / scale;
	}

	@Override
	public String toString() {
		return "VirtualCamera [baseOrthoWidth=" + baseOrthoWidth
				+ ", baseOrthoHeight=" + baseOrthoHeight + ", baseScale="
				+ baseScale + ", eyeX=" + eyeX + ", eyeY=" + eyeY + ", scale="
				+ scale + "]";
	}

}
