package com.calvitor.fa.ui.layout;

/**
 * A corner, edge midpoint or the centre of a node's box; y grows upward, so TOP is the high edge.
 */
public enum AlignType {
	LEFT_TOP, CENTER_TOP, RIGHT_TOP, LEFT_CENTER, CENTER, RIGHT_CENTER, LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM
}
