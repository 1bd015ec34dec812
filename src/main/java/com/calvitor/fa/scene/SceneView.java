/*
 * Base view of a scene: a scene-graph node sized to HUB.sceneViewManager that owns a WindowManager
 * child, runs a show/hide state machine, and loads its texture group while attached. show and hide
 * move the state to STATE_IN_SHOW or STATE_IN_HIDE, send start events to listeners and play the
 * animation. The end event is handled by the view itself, its first listener, which sets the final
 * state and visibility. Touch and key messages are converted to local space and passed on to the
 * WindowManager.
 */
package com.calvitor.fa.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.TextureGroup;
import com.calvitor.fa.ui.WindowManager;

import java.util.ArrayList;

public class SceneView extends SceneNode implements IAnimationView, IAnimationView.IViewAnimListener,
		IResourceBindableView {
	/**
	 * Listeners are notified in the order they were added; the constructor adds the view itself
	 * first, so its own state update runs before any other listener hears an end event.
	 */
	private ArrayList<IViewAnimListener> listeners = new ArrayList<IViewAnimListener>();
	/**
	 * Starts as STATE_SHOWN so that the constructor's switch to STATE_HIDDEN is a real change;
	 * switchState ignores a switch to the current state.
	 */
	protected ViewState state = ViewState.STATE_SHOWN;
	private AnimStyle animStyle = AnimStyle.Immediately;

	protected Scene scene;
	private TextureGroup textureGroup;
	protected WindowManager windowManager;

	/**
	 * Starts invisible and in STATE_HIDDEN, sized from HUB.sceneViewManager, which must already
	 * exist when a scene view is built.
	 */
	public SceneView(Scene scene) {
		setVisible(false);
		this.scene = scene;
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		windowManager = new WindowManager();
		windowManager.onResize();
		addChild(windowManager);
		addAnimationListener(this);
		initAnimState();
	}

	protected void initAnimState() {
		switchState(ViewState.STATE_HIDDEN);
		animStyle = AnimStyle.Immediately;
	}

	public Scene getScene() {
		return scene;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public SceneViewManager getSceneViewManager() {
		return (SceneViewManager) _parent;
	}

	public ViewState getState() {
		return state;
	}

	@Override
	public void show() {
		if (!isShown() && state != ViewState.STATE_IN_SHOW) {
			switchState(ViewState.STATE_IN_SHOW);
		}
	}

	@Override
	public void hide() {
		if (!isHidden() && state != ViewState.STATE_IN_HIDE) {
			switchState(ViewState.STATE_IN_HIDE);
		}
	}

	/**
	 * With the Immediately style the end event is sent at once, so show completes within one call:
	 * STATE_IN_SHOW, then SHOW_END, then STATE_SHOWN. For any other style nothing is sent here,
	 * and the view stays in STATE_IN_SHOW until onShowAnimationEnd is called.
	 */
	protected void playShowAnimation() {
		if (animStyle == AnimStyle.Immediately) {
			emitEvent(ViewAnimEvent.SHOW_END);
		}
	}

	/**
	 * Works like playShowAnimation for hiding: Immediately reaches STATE_HIDDEN within the hide
	 * call, and other styles wait for onHideAnimationEnd.
	 */
	protected void playHideAnimation() {
		if (animStyle == AnimStyle.Immediately) {
			emitEvent(ViewAnimEvent.HIDE_END);
		}
	}

	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		switchState(ViewState.STATE_SHOWN);
	}

	@Override
	public void onHideAnimationEnd(IAnimationView view) {
		switchState(ViewState.STATE_HIDDEN);
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
	}

	@Override
	public void onHideAnimationStart(IAnimationView view) {
	}

	/**
	 * State and visibility must agree, so a view in STATE_HIDDEN that was made visible counts as
	 * not hidden, and hide will run its transition again.
	 */
	@Override
	public boolean isHidden() {
		return this.state == ViewState.STATE_HIDDEN && !isVisible();
	}

	@Override
	public boolean isShown() {
		return this.state == ViewState.STATE_SHOWN && isVisible();
	}

	@Override
	public boolean isInAnim() {
		return this.state == ViewState.STATE_IN_HIDE || this.state == ViewState.STATE_IN_SHOW;
	}

	@Override
	public AnimStyle getAnimStyle() {
		return this.animStyle;
	}

	@Override
	public void setAnimStyle(AnimStyle style) {
		this.animStyle = style;
	}

	/**
	 * Converts the event coordinates from screen to OpenGL space through the scene view manager,
	 * then from parent to local space, and releases the temporary vector before dispatch. The view
	 * must be a child of a SceneViewManager, or the cast in getSceneViewManager fails.
	 */
	public boolean handleTouchMessage(GameMessage message) {
		MotionEvent event = (MotionEvent) message.data;
		float x = getSceneViewManager().getOpenglX(event.getX());
		float y = getSceneViewManager().getOpenglY(event.getY());
		Vector2f point = Vector2f.getTemp();
		this.convertParentToLocalSpace(x, y, point);
		float currX = point.x;
		float currY = point.y;
		Vector2f.releaseTemp(point);
		return onTouchEvent(currX, currY, event);
	}

	/**
	 * Always returns true, because onKeyEvent ignores the window manager's result.
	 */
	public boolean handleKeyMessage(GameMessage message) {
		return onKeyEvent((KeyEvent) message.data);
	}

	/**
	 * Handles the motion events for windowManager. Notice, the coordinates
	 * are in this view's local space.
	 * 
	 * @param event
	 * @return
	 */
	private boolean onTouchEvent(float openglX, float openglY, MotionEvent event) {
		return getWindowManager().onTouchEvent(openglX, openglY, event);
	}

	/**
	 * Proxy of key event.
	 * 
	 * @param event
	 */
	private boolean onKeyEvent(KeyEvent event) {
		getWindowManager().onKeyEvent(event);
		return true;
	}

	public void onResize() {
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		getWindowManager().onResize();
	}

	@Override
	public void addAnimationListener(IViewAnimListener listener) {
		listeners.add(listener);
	}

	/**
	 * Does nothing when the state is unchanged. Tweens targeting this view are killed before each
	 * change, so an animation from an earlier transition cannot finish on top of the new one. The
	 * view stays visible through a hide animation and turns invisible only on STATE_HIDDEN.
	 */
	private void switchState(ViewState state) {
		if (this.state != state) {
			this.state = state;
			HUB.tweenManager.killTarget(this);
			switch (state) {
			case STATE_IN_SHOW:
				setVisible(true);
				windowManager.show();
				emitEvent(ViewAnimEvent.SHOW_START);
				playShowAnimation();
				break;
			case STATE_SHOWN:
				setVisible(true);
				break;
			case STATE_IN_HIDE:
				setVisible(true);
				emitEvent(ViewAnimEvent.HIDE_START);
				playHideAnimation();
				break;
			case STATE_HIDDEN:
				setVisible(false);
				break;
			}
		}
	}

	private void emitEvent(ViewAnimEvent event) {
		// The size is read once, so listeners added while an event is being sent do not receive
		// that event.
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			IViewAnimListener listener = listeners.get(i);
			switch (event) {
			case SHOW_START:
				listener.onShowAnimationStart(this);
				break;
			case SHOW_END:
				listener.onShowAnimationEnd(this);
				break;
			case HIDE_END:
				listener.onHideAnimationEnd(this);
				break;
			case HIDE_START:
				listener.onHideAnimationStart(this);
				break;
			}
		}
	}

	/**
	 * When attached, the new group is loaded before the old one is unloaded; when detached, the
	 * group is only stored, and onEnter loads it later.
	 */
	@Override
	public void bindTextureGroup(TextureGroup g) {
		TextureGroup old = this.textureGroup;
		this.textureGroup = g;
		if (isInScene()) {
			textureGroup.load();
			if (old != null) {
				old.unload();
			}
		}
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		if (textureGroup != null) {
			textureGroup.load();
		}
	}

	@Override
	protected void onExit() {
		// Unloads before super.onExit, the reverse of onEnter, which loads after super.onEnter.
		if (textureGroup != null) {
			textureGroup.unload();
		}
		super.onExit();
	}

	@Override
	public String toString() {
		return "sceneView{" + getScene() + "}";
	}
}
