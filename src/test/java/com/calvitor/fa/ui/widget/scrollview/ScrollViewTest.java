/*
 * Drives a ScrollView with touch events and per-frame updates. It checks that a flick carries the
 * container steadily to its upper bound and no further, and that the row the gesture began on does
 * not report a click.
 */
package com.calvitor.fa.ui.widget.scrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.HBoxLayout;

import org.junit.Test;

/**
 * A vertical list of five 60 high rows in a 100 high view: its container runs from y -200 (top
 * row at the view's top) to 0 (last row at the bottom).
 */
public class ScrollViewTest {
	private boolean clicked;

	/**
	 * Builds and lays out the list: the first row is a button whose click sets clicked, and the
	 * other four rows are plain images.
	 */
	private ScrollView list() {
		ScrollView view = new ScrollView(new ScrollParam(ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400));
		view.setWidthHeight(100, 100);
		HBoxLayout box = new HBoxLayout(1, 0, 0, 0);
		BaseButton row = new BaseButton();
		row.setWidthHeight(100, 60);
		row.addOnTouchListener(new BaseButton.ButtonTouchListener(row));
		row.setClickListener(new BaseButton.ClickListener() {
			@Override
			public void onButtonClick(AbstractWidget button) {
				clicked = true;
			}
		});
		box.addChild(row);
		for (int i = 0; i < 4; i++) {
			box.addChild(new ImageView(100, 60));
		}
		view.setContainer(box);
		view.layout();
		return view;
	}

	/**
	 * Every touch uses the same x of 50, so only y and the timestamp change between calls.
	 */
	private static void touch(ScrollView view, int action, float y, long time) {
		AbstractWidget.WidgetTouchEvent event = new AbstractWidget.WidgetTouchEvent();
		event.action = action;
		event.currentX = 50;
		event.currentY = y;
		event.time = time;
		view.onTouchEvent(event);
	}

	@Test
	public void flickStopsAtTheBoundAndCancelsTheRowUnderIt() {
		ScrollView view = list();
		assertEquals(-200, view.getContainer().getY(), 0.01f);
		assertTrue(view.isYFlickAble());
		assertFalse(view.isXFlickAble());

		// down on the top row, then a fast drag upward
		touch(view, MotionEvent.ACTION_DOWN, 80, 0);
		touch(view, MotionEvent.ACTION_MOVE, 95, 10);
		touch(view, MotionEvent.ACTION_MOVE, 135, 20);
		touch(view, MotionEvent.ACTION_UP, 135, 25);
		float afterDrag = view.getContainer().getY();
		// The container follows the finger: the 135 - 80 = 55 pixels of drag move it from -200 to
		// -145.
		assertEquals(-200 + 55, afterDrag, 0.01f);

		float last = afterDrag;
		// Sixty updates of 16 ms each (960 ms) must never move it back or past 0, and must leave
		// it resting at 0.
		for (int i = 0; i < 60; i++) {
			view.update(16);
			float y = view.getContainer().getY();
			assertTrue(y >= last && y <= 0);
			last = y;
		}
		assertEquals(0, last, 0.01f);
		// One more update must keep it at the bound.
		view.update(16);
		assertEquals(0, view.getContainer().getY(), 0.01f);
		// The drag turned the press on the first row into a scroll, so that row's click must not
		// fire.
		assertFalse(clicked);
	}
}
