package com.calvitor.fa.font.ttf;

/**
 * A text laid out: the width of each character, the lines (start and end in the text, width) and
 * the size of the whole.
 */
public class ParsedStyle {

	public float[] _widths;
	public int[] _lineStarts;
	public int[] _lineEnds;
	public float[] _lineWidths;
	public float _width;
	public float _height;
}
