package com.calvitor.fa.ui.widget.scrollview;

/**
 * How a ScrollView moves: its direction, what it does at its bounds, its top flick speed (units
 * per second) and, for a paged view, its page count (a page is the view's size along the
 * direction) and whether it settles on a page after a flick.
 */
public class ScrollParam {
	ScrollView.FlickableDirection direction;
	float maxVelocity;
	int pageCount;
	boolean autoAlign;

	public ScrollParam(ScrollView.FlickableDirection direction, ScrollView.BoundsBehavior boundsBehavior,
			float maxVelocity) {
		this.direction = direction;
		this.maxVelocity = maxVelocity;
	}

	/** A paged view; it settles on a page unless setAutoAlign(false). */
	public ScrollParam(ScrollView.FlickableDirection direction, float maxVelocity, int pageCount) {
		this(direction, ScrollView.BoundsBehavior.StopAtBounds, maxVelocity);
		this.pageCount = pageCount;
		autoAlign = true;
	}

	public void setAutoAlign(boolean autoAlign) {
		this.autoAlign = autoAlign;
	}
}
