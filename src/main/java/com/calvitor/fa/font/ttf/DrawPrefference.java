package com.calvitor.fa.font.ttf;

/**
 * How a text is laid out: wrapped at a width or not (line breaks always break), the distance from
 * one line's top to the next (0: the typeface's line height), and each line's alignment in the
 * widest line (0 left, 0.5 centred, 1 right).
 */
public class DrawPrefference {

	boolean lineWrap;
	float wrapedWidth;
	float lineMargin;
	float aline;

	public void setLineWrap(boolean lineWrap) {
		this.lineWrap = lineWrap;
	}

	public void setWrapedWidth(float wrapedWidth) {
		this.wrapedWidth = wrapedWidth;
	}

	public void setLineMargin(float lineMargin) {
		this.lineMargin = lineMargin;
	}

	public void setAline(float aline) {
		this.aline = aline;
	}
}
