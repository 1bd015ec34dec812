package com.calvitor.fa.ui;

import android.view.MotionEvent;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

/**
 * A node that lays itself out and takes touches. A touch down goes to the children first, topmost
 * first (through plain nodes too), then to this widget's own listeners; the widget that takes it
 * gets the rest of that touch (moves, up or cancel). Coordinates in events are the receiving
 * widget's local space.
 */
public abstract class AbstractWidget extends SceneNode {

	public static enum WidgetState {
		DEFAULT, PRESSED, SELECTED, DISABLED
	}

	/**
	 * One step of a touch: action is MotionEvent's masked action, time its event time (ms).
	 */
	public static class WidgetTouchEvent {
		public int action;
		public float currentX;
		public float currentY;
		public long time;
	}

	/**
	 * Each method returns true when it used the event. Down and down-outside are offered to every
	 * widget on the way; the others go only to the widget that took the down.
	 */
	public static interface ITouchListener {
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchDownOutSide(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget widget);

		public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget);
	}

	/**
	 * Uses nothing; eventSource is the widget the subclass acts for.
	 */
	public static class BaseTouchListener implements ITouchListener {
		protected AbstractWidget eventSource;

		public BaseTouchListener() {
		}

		public BaseTouchListener(AbstractWidget source) {
			eventSource = source;
		}

		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchDownOutSide(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget) {
			return false;
		}
	}

	private static final int DOWN = 0, DOWN_OUTSIDE = 1, MOVE_ENTER = 2, MOVE_OUT = 3, UP_INSIDE = 4,
			UP_OUTSIDE = 5, CANCEL = 6;

	protected WidgetState state = WidgetState.DEFAULT;
	private final ArrayList<ITouchListener> touchListeners = new ArrayList<ITouchListener>();
	private boolean touchable = true;
	private float touchAreaX, touchAreaY;
	/** The widget that took the current touch: a descendant or this. */
	private AbstractWidget touchTarget;
	private boolean touchInside;

	public void addOnTouchListener(ITouchListener listener) {
		touchListeners.add(listener);
	}

	/** Sets whether this widget and its children take touches. */
	public void isTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isTouchable() {
		return touchable;
	}

	/** Lets the touch area reach x beyond the left and right edges and y beyond the others. */
	public void modifyTouchArea(float x, float y) {
		touchAreaX = x;
		touchAreaY = y;
	}

	/** Widens the touch area by x more on the left and right and by y more below and above. */
	public void modifyTouchAreaWithAdditionalValue(float x, float y) {
		modifyTouchArea(touchAreaX + x, touchAreaY + y);
	}

	public void switchState(WidgetState newState) {
		state = newState;
	}

	/** Lays out the child widgets, then this one. */
	public void layout() {
		visitChildWidgets(this, false);
		layoutSelf();
	}

	/** Lays out, or resizes, the nearest widgets below the node, looking through plain nodes. */
	private static void visitChildWidgets(FlatNode node, boolean resize) {
		ArrayList<FlatNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			FlatNode child = children.get(i);
			if (!(child instanceof AbstractWidget)) {
				visitChildWidgets(child, resize);
			} else if (resize) {
				((AbstractWidget) child).resize();
			} else {
				((AbstractWidget) child).layout();
			}
		}
	}

	/** Places this widget's own children; the children have laid themselves out already. */
	protected void layoutSelf() {
	}

	/** The screen size changed: this widget sizes itself, then its child widgets. */
	void resize() {
		resizeSelf();
		visitChildWidgets(this, true);
	}

	/** Follows a change of screen size; the parent has its new size already. */
	protected void resizeSelf() {
	}

	/** Whether the local point lies in the (widened) touch area. */
	protected boolean isTouchInside(float x, float y) {
		return x >= -touchAreaX && x <= getWidth() + touchAreaX && y >= -touchAreaY
				&& y <= getHeight() + touchAreaY;
	}

	/**
	 * Handles one step of a touch given in this widget's space; returns whether it was used.
	 */
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		if (event.action == MotionEvent.ACTION_DOWN) {
			touchTarget = null;
			if (!isVisible() || !touchable) {
				return false;
			}
			// A button takes its touches itself: its child widgets are only its look.
			AbstractWidget child = this instanceof BaseButton ? null : offerDown(this, event);
			if (child != null) {
				touchTarget = child;
				return true;
			}
			touchInside = isTouchInside(event.currentX, event.currentY);
			boolean used = fire(event, touchInside ? DOWN : DOWN_OUTSIDE);
			if (used && touchInside) {
				touchTarget = this;
			}
			return used;
		}
		AbstractWidget target = touchTarget;
		if (target == null) {
			return false;
		}
		if (event.action != MotionEvent.ACTION_MOVE) {
			touchTarget = null;
		}
		if (target != this) {
			return pass(event, target);
		}
		boolean inside = isTouchInside(event.currentX, event.currentY);
		if (event.action == MotionEvent.ACTION_MOVE) {
			if (inside != touchInside) {
				touchInside = inside;
				fire(event, inside ? MOVE_ENTER : MOVE_OUT);
			}
		} else if (event.action == MotionEvent.ACTION_UP) {
			fire(event, inside ? UP_INSIDE : UP_OUTSIDE);
		} else {
			fire(event, CANCEL);
		}
		return true;
	}

	/** Offers a down to node's visible children, topmost first; returns the widget that took it. */
	private AbstractWidget offerDown(FlatNode node, WidgetTouchEvent event) {
		ArrayList<FlatNode> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			FlatNode child = children.get(i);
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof AbstractWidget) {
				if (pass(event, (AbstractWidget) child)) {
					return (AbstractWidget) child;
				}
			} else {
				AbstractWidget taken = offerDown(child, event);
				if (taken != null) {
					return taken;
				}
			}
		}
		return null;
	}

	/** Hands an event given in this widget's space to a descendant, in the descendant's space. */
	private boolean pass(WidgetTouchEvent event, AbstractWidget target) {
		float x = event.currentX, y = event.currentY;
		boolean used = toLocal(target, event) && target.onTouchEvent(event);
		event.currentX = x;
		event.currentY = y;
		return used;
	}

	/** Converts the event's point from this widget's space to node's; false if node left it. */
	private boolean toLocal(FlatNode node, WidgetTouchEvent event) {
		if (node == this) {
			return true;
		}
		if (node == null || !toLocal(node.getParent(), event)) {
			return false;
		}
		Vector2f p = node.convertParentToLocalSpace(event.currentX, event.currentY, Vector2f.getTemp());
		event.currentX = p.x;
		event.currentY = p.y;
		Vector2f.releaseTemp(p);
		return true;
	}

	private boolean fire(WidgetTouchEvent event, int kind) {
		boolean used = false;
		for (int i = 0; i < touchListeners.size(); i++) {
			ITouchListener l = touchListeners.get(i);
			switch (kind) {
			case DOWN:
				used |= l.onTouchDown(event, this);
				break;
			case DOWN_OUTSIDE:
				used |= l.onTouchDownOutSide(event, this);
				break;
			case MOVE_ENTER:
				used |= l.onTouchMoveEnter(event, this);
				break;
			case MOVE_OUT:
				used |= l.onTouchMoveOut(event, this);
				break;
			case UP_INSIDE:
				used |= l.onTouchUpInside(event, this);
				break;
			case UP_OUTSIDE:
				used |= l.onTouchUpOutside(event, this);
				break;
			default:
				used |= l.onTouchCancle(event, this);
				break;
			}
		}
		return used;
	}
}
