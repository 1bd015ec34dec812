/*
 * Shows the cover background with a loading bar whose progress is paced locally rather than
 * measured. onShowAnimationStart resets the bar to 0, picks a random pause point and selects the
 * slow speed. update then advances the bar by speed times the frame time up to that point and
 * holds it there until the CoverScene reports a successful login. After that it continues to 1 and
 * stops. speedUpProgress switches to the fast rate and stopProgess freezes the bar, while the
 * highlight sprite tracks the bar's filled edge.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CoverWindow extends Window{

	private static final float FAST_PROGRESS_SPEED = 0.0005f; // progress gained per millisecond
	private static final float SLOW_PROGRESS_SPEED = 0.0002f; // progress gained per millisecond
	
	/**
	 * A random pause point chosen on each show; past it, the bar moves only after the scene
	 * reports a successful login.
	 */
	private float _stepProgress;
	private float _progressSpeed;
	/**
	 * Set by onShowAnimationStart and cleared by stopProgess or on reaching 1; while it is false,
	 * update leaves the bar alone.
	 */
	private boolean _increaseProgress = false;
	private ImageView _background = new ImageView("ui/cover/cover_bg");
	private ProgressBar _loadingBar = new ProgressBar("ui/cover/cover_loading_bg", "ui/cover/cover_loading");
	private Sprite _loadingHighlight = new Sprite("ui/cover/cover_loading_a");
	private PlainText _tips;
	
	public CoverWindow(String name) {
		super(name);
		_loadingBar.setVisible(false);
		_loadingHighlight.setVisible(false);
		_tips = FontManager.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 20, false,
								0xffffffff));
		_tips.setVisible(false);
		
		addChildItems();
		
	}
	
	/**
	 * percent is a fraction where 1 means full. The highlight's right edge is placed 20 pixels
	 * past the filled end: bar x 100, width 400, percent 0.5 and highlight width 60 give x = 260.
	 * The highlight is hidden once percent reaches 1.
	 */
	public void setLoadingPercent(float percent) {
		_loadingBar.setVisible(true);
		if (percent < 1) {
			_loadingHighlight.setVisible(true);
		} else {
			_loadingHighlight.setVisible(false);
		}
		_loadingBar.setPercent(percent);
		_loadingHighlight.setPositionX(_loadingBar.getX() + _loadingBar.getWidth() * percent
				- _loadingHighlight.getWidth() + 20);
	}
	
	public void hideProgressBar() {
		_loadingBar.setVisible(false);
		_loadingHighlight.setVisible(false);
		_tips.setVisible(false);
	}
	
	public boolean isProgressDone() {
		return (_loadingBar.getPercent() >= 1.0f);
	}
	
	private void addChildItems() {
		addChild(_background);
		addChild(_loadingBar);
		addChild(_loadingHighlight);
		addChild(_tips);
	}
	
	/**
	 * Each step caps dt at 100 ms, so the slow rate adds at most 0.02 per call and the fast rate
	 * at most 0.05. From 0, the slow rate needs 2500 ms of capped time to reach a pause point of
	 * 0.5. Any overshoot past 1 is clamped to 1 and progress stops. The scene must be a
	 * CoverScene, since it is cast.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);
		if (_increaseProgress) {
			final CoverScene coverScene = (CoverScene) getScene();
			if (_loadingBar.getPercent() < _stepProgress) {
				dt = (dt > 100) ? 100 : dt;
				setLoadingPercent(_loadingBar.getPercent() + _progressSpeed * dt);
			} else if (coverScene.isLoginSuccess()) {
				dt = (dt > 100) ? 100 : dt;
				setLoadingPercent(_loadingBar.getPercent() + _progressSpeed * dt);
			}
			
			if (_loadingBar.getPercent() >= 1.0f) {
				setLoadingPercent(1.0f);
				_increaseProgress = false;
			}
		}
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		_background.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(_background, AlignType.CENTER, AlignType.CENTER);
		
		LayoutUtil.layout(_loadingBar, AlignType.CENTER_BOTTOM, _background, AlignType.CENTER_BOTTOM, 0, 30);
		LayoutUtil.layout(_tips, AlignType.CENTER_BOTTOM, _background, AlignType.CENTER_BOTTOM, 0, 5);
		_loadingHighlight.setPositionY(_loadingBar.getY() + _loadingBar.getHeight()/2 - _loadingHighlight.getHeight() / 2);
	}

	public void stopProgess() {
		_increaseProgress = false;
	}

	/**
	 * Changes only the rate; the hold at _stepProgress until login still applies.
	 */
	public void speedUpProgress() {
		_progressSpeed = FAST_PROGRESS_SPEED;
	}
	
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		_increaseProgress = true;
		setLoadingPercent(0);
		// Math.random() is below 1, so the pause point falls in [0.5, 0.8).
		_stepProgress = (float) (0.5 + Math.random() * 0.3f);
		_progressSpeed = SLOW_PROGRESS_SPEED;
	}

	public void setTips() {
		String tip = ConfigManager.getInstance().getATip();
		_tips.setText(tip);
		_tips.setVisible(true);
		// The tip is laid out again after its text changes, so it is centred on the new text's
		// size.
		LayoutUtil.layout(_tips, AlignType.CENTER_BOTTOM, _background, AlignType.CENTER_BOTTOM, 0, 5);
	}
}
