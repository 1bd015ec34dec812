package com.calvitor.fa.ui.widget.scrollview;

import android.view.MotionEvent;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.ui.AbstractWidget;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a part of its container, clipped to its own box, and moves the container when dragged or
 * flicked. The container's position runs between bounds that keep it covering the view: it starts
 * left and top aligned; a container smaller than the view stays there. A drag that moves more than
 * TOUCH_SLOP along a flickable axis takes the touch from the container's widgets (they get a
 * cancel); a release keeps the drag's speed, which then dies away.
 */
public class ScrollView extends AbstractWidget {

	/** Auto flicks along each axis where the container is larger than the view. */
	public static enum FlickableDirection {
		Auto, Horizontal, Vertical
	}

	/** StopAtBounds: the container never goes past its bounds, and a flick stops there. */
	public static enum BoundsBehavior {
		StopAtBounds
	}

	private static final float TOUCH_SLOP = 10;
	/** Units per second lost each second by a flick. */
	private static final float DECELERATION = 2000;
	/** Share of the way to a flickTo target covered per second. */
	private static final float FLICK_TO_RATE = 10;
	/** A release this long after the last move leaves no speed. */
	private static final long STILL_TIME = 100;

	/**
	 * The container's position along one axis, its bounds, and how it moves.
	 */
	public class AxisData {
		private final boolean horizontal;
		private float min, max;
		/** The aligned position: left for x, top for y. */
		private float start;
		private float velocity;
		private float target;
		private boolean toTarget;

		AxisData(boolean horizontal) {
			this.horizontal = horizontal;
		}

		/** Puts the container here at once (within the bounds) and stops it. */
		public void setCurrMoveValue(float value) {
			velocity = 0;
			toTarget = false;
			set(value);
		}

		private float get() {
			return horizontal ? container.getX() : container.getY();
		}

		private void set(float value) {
			value = Math.max(min, Math.min(max, value));
			if (horizontal) {
				container.setPositionX(value);
			} else {
				container.setPositionY(value);
			}
		}

		private boolean isFlickable() {
			FlickableDirection own = horizontal ? FlickableDirection.Horizontal : FlickableDirection.Vertical;
			return moveAble
					&& (param.direction == own || param.direction == FlickableDirection.Auto && max > min);
		}

		/** New sizes: the bounds follow, and the container keeps its distance from the start. */
		private void measure(float view, float content, boolean align) {
			float offset = align ? 0 : get() - start;
			start = horizontal ? 0 : view - content;
			min = horizontal ? Math.min(0, view - content) : view - content;
			max = horizontal ? 0 : Math.max(0, view - content);
			set(start + offset);
		}

		private void flickTo(float value) {
			velocity = 0;
			target = Math.max(min, Math.min(max, value));
			toTarget = true;
		}

		private void drag(float delta, long dt) {
			set(get() + delta);
			if (dt > 0) {
				velocity = delta * 1000 / dt;
			}
		}

		private void release(boolean still) {
			velocity = still ? 0 : Math.max(-param.maxVelocity, Math.min(param.maxVelocity, velocity));
			if (velocity == 0) {
				alignToPage();
			}
		}

		private void step(float seconds) {
			if (toTarget) {
				float value = get() + (target - get()) * Math.min(1, seconds * FLICK_TO_RATE);
				if (Math.abs(target - value) < 0.5f) {
					value = target;
					toTarget = false;
				}
				set(value);
			} else if (velocity != 0) {
				float value = get() + velocity * seconds;
				float slow = DECELERATION * seconds;
				velocity = Math.abs(velocity) <= slow ? 0 : velocity - Math.signum(velocity) * slow;
				if (value <= min || value >= max) {
					velocity = 0;
				}
				set(value);
				if (velocity == 0) {
					alignToPage();
				}
			}
		}

		/** A paged view that aligns goes to the nearest page along its direction. */
		private void alignToPage() {
			if (param.pageCount > 0 && param.autoAlign && isFlickable()) {
				float page = horizontal ? getWidth() : getHeight();
				float offset = horizontal ? start - get() : get() - start;
				int index = Math.max(0, Math.min(param.pageCount - 1, Math.round(offset / page)));
				flickTo(horizontal ? start - index * page : start + index * page);
			}
		}
	}

	private final ScrollParam param;
	private AbstractWidget container;
	private boolean moveAble = true;
	private final AxisData hAxis = new AxisData(true);
	private final AxisData vAxis = new AxisData(false);
	private boolean dragging;
	private float downX, downY, lastX, lastY;
	private long lastTime;

	public ScrollView(ScrollParam param) {
		this.param = param;
	}

	/** The container replaces the old one and starts aligned. */
	public void setContainer(AbstractWidget container) {
		if (this.container != null) {
			removeChild(this.container);
		}
		this.container = container;
		addChild(container);
		measure(true);
	}

	public AbstractWidget getContainer() {
		return container;
	}

	/** Whether drags and flicks move the container. */
	public void setMoveAble(boolean moveAble) {
		this.moveAble = moveAble;
	}

	public boolean isXFlickAble() {
		return hAxis.isFlickable();
	}

	public boolean isYFlickAble() {
		return vAxis.isFlickable();
	}

	public AxisData getHAxisData() {
		return hAxis;
	}

	/** The lowest x the container may take. */
	public float getMinXExtent() {
		return hAxis.min;
	}

	/** The highest y the container may take: its bottom on the view's bottom. */
	public float getMaxYExtent() {
		return vAxis.max;
	}

	/** Puts the container here at once (within the bounds). */
	public void setContainerPosition(float x, float y) {
		hAxis.setCurrMoveValue(x);
		vAxis.setCurrMoveValue(y);
	}

	/** Moves the container to here (within the bounds) over the next frames. */
	public void flickTo(float x, float y) {
		hAxis.flickTo(x);
		vAxis.flickTo(y);
	}

	private void measure(boolean align) {
		if (container != null) {
			hAxis.measure(getWidth(), container.getWidth(), align);
			vAxis.measure(getHeight(), container.getHeight(), align);
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		measure(false);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		if (container != null && !dragging) {
			hAxis.step(dt / 1000f);
			vAxis.step(dt / 1000f);
		}
	}

	@Override
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		switch (event.action) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			if (!isVisible() || !isTouchable() || !isTouchInside(event.currentX, event.currentY)) {
				return false;
			}
			hAxis.velocity = vAxis.velocity = 0;
			hAxis.toTarget = vAxis.toTarget = false;
			downX = lastX = event.currentX;
			downY = lastY = event.currentY;
			lastTime = event.time;
			super.onTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				boolean x = isXFlickAble() && Math.abs(event.currentX - downX) > TOUCH_SLOP;
				boolean y = isYFlickAble() && Math.abs(event.currentY - downY) > TOUCH_SLOP;
				if (!x && !y) {
					super.onTouchEvent(event);
					return true;
				}
				dragging = true;
				event.action = MotionEvent.ACTION_CANCEL;
				super.onTouchEvent(event);
				event.action = MotionEvent.ACTION_MOVE;
			}
			long dt = event.time - lastTime;
			if (isXFlickAble()) {
				hAxis.drag(event.currentX - lastX, dt);
			}
			if (isYFlickAble()) {
				vAxis.drag(event.currentY - lastY, dt);
			}
			lastX = event.currentX;
			lastY = event.currentY;
			lastTime = event.time;
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				boolean still = event.time - lastTime > STILL_TIME;
				hAxis.release(still || !isXFlickAble());
				vAxis.release(still || !isYFlickAble());
				return true;
			}
			hAxis.alignToPage();
			vAxis.alignToPage();
			super.onTouchEvent(event);
			return true;
		default:
			dragging = false;
			super.onTouchEvent(event);
			return true;
		}
	}

	/** Draws only inside its own box on screen. */
	@Override
	public void draw(GL10 gl) {
		if (!isVisible()) {
			return;
		}
		Rectangle r = getWorldBoundingBox(Rectangle.getTemp());
		HUB.sceneViewManager.convertWorldRectToGLScreen(r, r);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor((int) r.x, (int) r.y, (int) Math.ceil(r.width), (int) Math.ceil(r.height));
		Rectangle.releaseTemp(r);
		super.draw(gl);
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}
}
