package com.calvitor.fa.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

/**
 * The stack of windows of one scene view; the first is the scene's default window, the last has
 * the focus. Touches go to the focused window only, and a window above the first keeps them from
 * anything under it. A popped window leaves the stack at once and the view after its hide
 * animation.
 */
public class WindowManager extends SceneNode {

	public static class WindowException extends RuntimeException {
		public WindowException(String message) {
			super(message);
		}
	}

	private final ArrayList<Window> stack = new ArrayList<Window>();
	private Window focused;
	/** The window the current touch went down on. */
	private Window touchWindow;
	private final AbstractWidget.WidgetTouchEvent touchEvent = new AbstractWidget.WidgetTouchEvent();

	/** The scene of the view this manager belongs to. */
	public Scene getScene() {
		return ((SceneView) getParent()).getScene();
	}

	/** The top window, or null. */
	public Window getFocusedWindow() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	int getWindowCount() {
		return stack.size();
	}

	public int getVisibleWindowsSize() {
		int n = 0;
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).isVisible()) {
				n++;
			}
		}
		return n;
	}

	/** Puts the factory's window of that name on top. */
	public Window pushWindow(String name) {
		return pushWindow(WindowFactory.getWindow(name));
	}

	/**
	 * Puts the window on top (taking it from another manager, or from lower in this one) and shows
	 * it.
	 */
	public Window pushWindow(Window window) {
		if (window.windowManager != null && window.windowManager != this) {
			window.windowManager.detach(window);
		}
		stack.remove(window);
		stack.add(window);
		window.windowManager = this;
		addChild(window.background);
		addChild(window);
		window.onResize();
		window.show();
		updateFocus();
		return window;
	}

	/** Hides the top window, which then leaves the stack. */
	public void popWindow() {
		Window top = getFocusedWindow();
		if (top != null) {
			top.hide();
		}
	}

	/** Drops every window at once and makes this one the only window. */
	public void setWindow(Window window) {
		clear();
		pushWindow(window);
	}

	/** The view shows: the scene's default window goes under whatever is stacked. */
	public void show() {
		Window first = getScene().getDefaultWindow();
		if (first != null && (stack.isEmpty() || stack.get(0) != first)) {
			ArrayList<Window> above = new ArrayList<Window>(stack);
			setWindow(first);
			for (int i = 0; i < above.size(); i++) {
				if (above.get(i) != first) {
					pushWindow(above.get(i));
				}
			}
		}
	}

	/** The view left the scene: every window goes at once, and shows again with the view. */
	public void clear() {
		while (!stack.isEmpty()) {
			drop(stack.get(stack.size() - 1));
		}
	}

	/** Takes the scene view's size and lays the windows out again. */
	public void onResize() {
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		for (int i = 0; i < stack.size(); i++) {
			stack.get(i).onResize();
		}
	}

	/** A touch at (x, y) in the parent's space; returns whether a window used it. */
	public boolean onTouchEvent(float x, float y, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchWindow = getFocusedWindow();
		} else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL) {
			return false;
		}
		Window window = touchWindow;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchWindow = null;
		}
		if (window == null || window.windowManager != this) {
			return false;
		}
		Vector2f p = convertParentToLocalSpace(x, y, Vector2f.getTemp());
		window.convertParentToLocalSpace(p.x, p.y, p);
		touchEvent.action = action;
		touchEvent.currentX = p.x;
		touchEvent.currentY = p.y;
		touchEvent.time = event.getEventTime();
		Vector2f.releaseTemp(p);
		return window.onTouchEvent(touchEvent) || stack.indexOf(window) > 0;
	}

	/**
	 * The back key goes to the focused window, and to the scene when the window leaves it.
	 */
	public void onKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			Window top = getFocusedWindow();
			if (top == null || !top.onKeyBack()) {
				getScene().dealUnprocessedBackKey();
			}
		}
	}

	/** A window started hiding: it leaves the stack. */
	void onWindowHiding(Window window) {
		stack.remove(window);
		updateFocus();
	}

	/** A window finished hiding, or moves to another manager: it leaves the view. */
	void detach(Window window) {
		stack.remove(window);
		removeChild(window.background);
		removeChild(window);
		window.windowManager = null;
		updateFocus();
	}

	private void drop(Window window) {
		detach(window);
		window.resetHidden();
	}

	private void updateFocus() {
		Window top = getFocusedWindow();
		if (top != focused) {
			Window old = focused;
			focused = top;
			if (old != null) {
				old.onLostFocuse();
			}
			if (top != null) {
				top.onGotFocuse();
			}
		}
	}
}
