package com.calvitor.fa.base;

/**
 * The drawing surface's size in pixels, the longer side as width.
 */
public interface IGraphics {

	int getWidth();

	int getHeight();
}
