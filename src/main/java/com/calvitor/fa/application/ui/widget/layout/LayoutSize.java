package com.calvitor.fa.application.ui.widget.layout;

/**
 * A native view's box in screen pixels, measured from the top-left corner.
 */
public class LayoutSize {
	private int left;
	private int top;
	private int width;
	private int height;

	public LayoutSize(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * The whole screen, as Screen last remembered it.
	 */
	public static LayoutSize getFullSize() {
		return new LayoutSize(0, 0, Screen.getWidth(), Screen.getHeight());
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
