package com.calvitor.fa.application.ui.widget.layout;

/**
 * The game view's size in pixels, kept for the native views laid over it.
 */
public class Screen {
	/** The smallest landscape size the 800x480 design still fits on. */
	private static final int MIN_LONG_SIDE = 480;
	private static final int MIN_SHORT_SIDE = 320;

	private static int width;
	private static int height;

	/**
	 * Whether the game can lay itself out on a screen of this size; with remember the size also
	 * becomes the current screen size.
	 */
	public static boolean isSupported(int w, int h, boolean remember) {
		if (remember) {
			width = w;
			height = h;
		}
		return Math.max(w, h) >= MIN_LONG_SIDE && Math.min(w, h) >= MIN_SHORT_SIDE;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
