package com.calvitor.fa.scene;

import com.calvitor.fa.application.ui.widget.IndicatorView;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * The root of the scene graph: the current scene view and, over it, the additional view with the
 * guide indicator, the guide arrow and the on-screen log. Its space is the game's own (OpenGL
 * space, y up): the 800x480 design widened or heightened to the screen's shape, then stretched over
 * the screen. A switch hides the current view, then puts in and shows the new one, and tells the
 * SceneManager once the new view is shown.
 */
public class SceneViewManager extends SceneNode {
	private static final float DESIGN_WIDTH = 800;
	private static final float DESIGN_HEIGHT = 480;

	private static final SceneViewManager instance = new SceneViewManager();

	private SceneView currentView;
	private SceneView nextView;
	private boolean switching;
	private SceneNode additionalView;
	private IndicatorView indicatorView;
	private Sprite guideArrow;
	private PlainText logText;
	private float screenHeight;
	/** From this node's space to screen pixels. */
	private final float[] screenTransform = { 1, 0, 0, 1, 0, 0 };

	private SceneViewManager() {
		onEnter();
	}

	public static SceneViewManager getInstance() {
		return instance;
	}

	/** Takes the screen's size and passes the change to the views. */
	public void onResize() {
		float sw = HUB.graphics.getWidth(), sh = HUB.graphics.getHeight();
		if (sw * DESIGN_HEIGHT > sh * DESIGN_WIDTH) {
			setWidthHeight(DESIGN_HEIGHT * sw / sh, DESIGN_HEIGHT);
		} else {
			setWidthHeight(DESIGN_WIDTH, DESIGN_WIDTH * sh / sw);
		}
		screenHeight = sh;
		screenTransform[0] = sw / getWidth();
		screenTransform[3] = sh / getHeight();
		if (currentView != null) {
			currentView.onResize();
		}
		if (additionalView != null) {
			additionalView.setWidthHeight(getWidth(), getHeight());
			LayoutUtil.layoutToParent(logText, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 5, -5);
		}
	}

	/** A screen x in pixels, from the left, as x in this node's space. */
	public float getOpenglX(float screenX) {
		return screenX / screenTransform[0];
	}

	/** A screen y in pixels, from the top, as y in this node's space. */
	public float getOpenglY(float screenY) {
		return (screenHeight - screenY) / screenTransform[3];
	}

	/** The width against the 800 wide design. */
	public float getWidthScale() {
		return getWidth() / DESIGN_WIDTH;
	}

	public float getHeightScale() {
		return getHeight() / DESIGN_HEIGHT;
	}

	/** Screen pixels per unit of this node's space, across. */
	public float getScreenWidthScale() {
		return screenTransform[0];
	}

	public float getScreenHeightScale() {
		return screenTransform[3];
	}

	/** A rectangle of this node's space in screen pixels, from the lower left corner. */
	public void convertWorldRectToGLScreen(Rectangle world, Rectangle result) {
		result.set(world.x * screenTransform[0], world.y * screenTransform[3], world.width * screenTransform[0],
				world.height * screenTransform[3]);
	}

	/** Builds the view drawn over every scene view; the fonts must exist. */
	public void createAdditionalView() {
		additionalView = new SceneNode();
		additionalView.setWidthHeight(getWidth(), getHeight());
		indicatorView = new IndicatorView();
		indicatorView.setVisible(false);
		guideArrow = new Sprite("ui/guide/bg2");
		guideArrow.setAnchorPoint(0.5f, 0);
		guideArrow.setVisible(false);
		logText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, false, 0xffffffff));
		additionalView.addChild(indicatorView);
		additionalView.addChild(guideArrow);
		additionalView.addChild(logText);
		LayoutUtil.layoutToParent(logText, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 5, -5);
		addChild(additionalView);
	}

	public IndicatorView getIndicatorView() {
		return indicatorView;
	}

	public Sprite getGuideArrow() {
		return guideArrow;
	}

	public PlainText getLogText() {
		return logText;
	}

	/**
	 * Starts a switch to view; without isDynamic the current view skips its hide animation. The
	 * switch itself runs in update.
	 */
	public void switchTo(SceneView view, boolean isDynamic) {
		switching = true;
		if (view == currentView) {
			nextView = null;
			view.show();
			return;
		}
		nextView = view;
		if (currentView != null) {
			currentView.hide();
			if (!isDynamic) {
				currentView.onHideAnimationEnd(currentView);
			}
		}
	}

	/** Whether a view is in and no switch is going on. */
	public boolean isSwitched() {
		return !switching && currentView != null;
	}

	/**
	 * Once a frame: when the old view has hidden, it leaves with its windows and the new view comes
	 * in under the additional view and shows; when that view is shown, the switch ends.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);
		if (nextView != null && (currentView == null || currentView.isHidden())) {
			if (currentView != null) {
				removeChild(currentView);
				currentView.getWindowManager().clear();
			}
			currentView = nextView;
			nextView = null;
			currentView.onResize();
			addChild(currentView, 0);
			currentView.show();
		}
		if (switching && nextView == null && currentView.isShown()) {
			switching = false;
			HUB.sceneManager.onViewSwitched();
		}
	}

	/** Draws in screen pixels. */
	@Override
	public void draw(GL10 gl) {
		HUB.renderer.push(screenTransform, 1);
		super.draw(gl);
		HUB.renderer.pop();
	}
}
