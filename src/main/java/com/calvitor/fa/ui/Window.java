package com.calvitor.fa.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quad;

import com.game.catapult2.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;

/**
 * A named screen or dialog that a WindowManager stacks. It shows and hides with the animation its
 * style names (JumpOut pops out of its centre, SlideIn drops from above, Flash fades); a hidden
 * window leaves its manager. Like SceneView it hears its own animation events first, so its end
 * events move it to SHOWN or HIDDEN. Under it the manager lays a black layer of the window's background
 * alpha over the whole view.
 */
public class Window extends AbstractWidget implements IAnimationView, IAnimationView.IViewAnimListener {
	private static final float SHOW_TIME = 0.25f;
	private static final float HIDE_TIME = 0.15f;

	private final String name;
	private AnimStyle animStyle;
	private ViewState viewState = ViewState.STATE_HIDDEN;
	private final ArrayList<IViewAnimListener> animListeners = new ArrayList<IViewAnimListener>();
	/** Whether the window takes its manager's size on every resize. */
	protected boolean isFullScreen;
	/** The dim layer under this window, sized to the manager. */
	final Sprite background;
	WindowManager windowManager;

	/** A full-screen window: it takes the scene view's size, now and on every resize. */
	public Window(String name) {
		this(name, HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		isFullScreen = true;
	}

	public Window(String name, float width, float height) {
		this(name, width, height, AnimStyle.Immediately);
	}

	public Window(String name, float width, float height, AnimStyle animStyle) {
		this.name = name;
		this.animStyle = animStyle;
		setWidthHeight(width, height);
		if (animStyle == AnimStyle.JumpOut) {
			setAnchorPoint(0.5f, 0.5f);
		}
		background = new Sprite("ui/common/black");
		background.setAlpha(0);
		addAnimationListener(this);
	}

	public String getName() {
		return name;
	}

	/** The manager this window is on, or null. */
	public WindowManager getWindowManager() {
		return windowManager;
	}

	/** The scene whose view holds this window's manager, or null. */
	public Scene getScene() {
		return windowManager == null ? null : windowManager.getScene();
	}

	public void isFullScreen(boolean fullScreen) {
		isFullScreen = fullScreen;
	}

	/** 0 leaves the view under the window as it is; 1 blacks it out. */
	public void setBackgroundAlpha(float alpha) {
		background.setAlpha(alpha);
	}

	/** Sizes its dark layer and its widgets to the manager's size, then lays itself out. */
	void onResize() {
		background.setWidthHeight(windowManager.getWidth(), windowManager.getHeight());
		resize();
		layout();
	}

	/** A full-screen window takes the manager's size. */
	@Override
	protected void resizeSelf() {
		super.resizeSelf();
		if (isFullScreen) {
			setWidthHeight(windowManager.getWidth(), windowManager.getHeight());
		}
	}

	/** Centres the window in its manager. */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(this, AlignType.CENTER, AlignType.CENTER);
	}

	/**
	 * The back key, when this is the focused window. A window above its manager's first closes;
	 * false sends the key on to the scene.
	 */
	protected boolean onKeyBack() {
		if (windowManager != null && windowManager.getFocusedWindow() == this
				&& windowManager.getWindowCount() > 1) {
			hide();
			return true;
		}
		return false;
	}

	/** This window became the manager's top window. */
	protected void onGotFocuse() {
	}

	/** Another window went over this one, or this one left the top. */
	protected void onLostFocuse() {
	}

	protected BitmapButton genOkButton() {
		return genTextButton(R.string.button_text_ok, 25);
	}

	protected BitmapButton genYesButton() {
		return genTextButton(R.string.button_text_yes, 25);
	}

	protected BitmapButton genNoButton() {
		return genTextButton(R.string.button_text_no, 25);
	}

	/** A button on the common button picture with one of the resources' texts. */
	public static BitmapButton genTextButton(int resId, int fontSize) {
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", fontSize, true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(resId));
		return new TextBgButton("ui/both/button_a", "ui/both/button_b", text);
	}

	/** The close button of a full-screen window. */
	protected BitmapButton genBackButton() {
		return new BitmapButton("ui/common/back_a", "ui/common/back_b");
	}

	protected TabButton genEquipmentTabButton() {
		return new TextBgTabButton("ui/main/strengthen_tab_b", "ui/main/strengthen_tab_a", "ui/main/equipment");
	}

	@Override
	public void show() {
		if (!isShown() && viewState != ViewState.STATE_IN_SHOW) {
			switchViewState(ViewState.STATE_IN_SHOW);
		}
	}

	@Override
	public void hide() {
		if (!isHidden() && viewState != ViewState.STATE_IN_HIDE) {
			switchViewState(ViewState.STATE_IN_HIDE);
		}
	}

	@Override
	public boolean isHidden() {
		return viewState == ViewState.STATE_HIDDEN;
	}

	@Override
	public boolean isShown() {
		return viewState == ViewState.STATE_SHOWN && isVisible();
	}

	@Override
	public boolean isInAnim() {
		return viewState == ViewState.STATE_IN_SHOW || viewState == ViewState.STATE_IN_HIDE;
	}

	@Override
	public void addAnimationListener(IViewAnimListener listener) {
		animListeners.add(listener);
	}

	@Override
	public AnimStyle getAnimStyle() {
		return animStyle;
	}

	@Override
	public void setAnimStyle(AnimStyle style) {
		animStyle = style;
	}

	/** Back to hidden at once, without animation or events, as when the manager drops it. */
	void resetHidden() {
		HUB.tweenManager.killTarget(this);
		viewState = ViewState.STATE_HIDDEN;
		setVisible(false);
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
	}

	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		switchViewState(ViewState.STATE_SHOWN);
	}

	@Override
	public void onHideAnimationStart(IAnimationView view) {
	}

	@Override
	public void onHideAnimationEnd(IAnimationView view) {
		switchViewState(ViewState.STATE_HIDDEN);
	}

	private void switchViewState(ViewState state) {
		if (viewState == state) {
			return;
		}
		viewState = state;
		HUB.tweenManager.killTarget(this);
		switch (state) {
		case STATE_IN_SHOW:
			setVisible(true);
			emit(ViewAnimEvent.SHOW_START);
			animate(true);
			break;
		case STATE_IN_HIDE:
			if (windowManager != null) {
				windowManager.onWindowHiding(this);
			}
			emit(ViewAnimEvent.HIDE_START);
			animate(false);
			break;
		case STATE_HIDDEN:
			setVisible(false);
			if (windowManager != null) {
				windowManager.detach(this);
			}
			break;
		default:
			break;
		}
	}

	/** Plays the style's show or hide animation, then sends its end event. */
	private void animate(final boolean showing) {
		final ViewAnimEvent end = showing ? ViewAnimEvent.SHOW_END : ViewAnimEvent.HIDE_END;
		Tween tween;
		switch (animStyle) {
		case JumpOut:
			setScale(showing ? 0.5f : 1);
			tween = Tween.to(this, SceneNode.SceneNodeAccessor.SCALE, showing ? SHOW_TIME : HIDE_TIME)
					.target(showing ? 1 : 0).ease(showing ? Back.OUT : Back.IN);
			break;
		case SlideIn:
			float y = getY();
			if (showing) {
				setPositionY(y + getHeight());
			}
			tween = Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y, showing ? SHOW_TIME : HIDE_TIME)
					.target(showing ? y : y + getHeight()).ease(Quad.OUT);
			break;
		case Flash:
			setAlpha(showing ? 0 : 1);
			tween = Tween.to(this, SceneNode.SceneNodeAccessor.ALPHA, showing ? SHOW_TIME : HIDE_TIME)
					.target(showing ? 1 : 0);
			break;
		default:
			emit(end);
			return;
		}
		tween.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				emit(end);
			}
		}).start(HUB.tweenManager);
	}

	private void emit(ViewAnimEvent event) {
		int size = animListeners.size();
		for (int i = 0; i < size; i++) {
			IViewAnimListener l = animListeners.get(i);
			switch (event) {
			case SHOW_START:
				l.onShowAnimationStart(this);
				break;
			case SHOW_END:
				l.onShowAnimationEnd(this);
				break;
			case HIDE_START:
				l.onHideAnimationStart(this);
				break;
			case HIDE_END:
				l.onHideAnimationEnd(this);
				break;
			}
		}
	}
}
