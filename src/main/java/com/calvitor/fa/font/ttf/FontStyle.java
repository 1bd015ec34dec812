package com.calvitor.fa.font.ttf;

/**
 * How a text looks: the typeface's name in the text pool, the size in pixels, bold, and the colour
 * (ARGB).
 */
public class FontStyle {

	public final String fontName;
	public final int size;
	public final boolean bold;
	public final int color;

	public FontStyle(String fontName, int size, boolean bold, int color) {
		this.fontName = fontName;
		this.size = size;
		this.bold = bold;
		this.color = color;
	}
}
