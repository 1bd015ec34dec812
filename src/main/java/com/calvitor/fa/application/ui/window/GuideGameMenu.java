/*
 * Runs a tutorial over the inherited battle menu by stacking a guide layer on top of the game
 * controls. The layer holds a pulsing white half, a dimmed black half, a text panel and a bobbing
 * arrow. Each showGuideStep method sets the hint text, chooses which buttons accept touch, places
 * the arrow and records its number in _guideStep. update reads _guideStep to pick the button the
 * arrow bobs above, and it blinks the shoot button while _needBlink is set. The shoot button's own
 * touch listener hides the arrow when a charge ends.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;

import com.game.catapult2.R;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class GuideGameMenu extends GameMenu {

	protected PlainText _guideText;
	protected ImageView _guideLayer;
	protected boolean _needBlink;
	protected int _guideStep;
	protected Sprite _guideArrow;
	protected Sprite _guideTextBg;
	protected Sprite _whitebg;
	protected Sprite _blackbg;

	public GuideGameMenu(String name) {
		super(name);

		// The guide layer starts at this menu's size; layoutSelf later resizes it to the parent.
		_guideLayer = new ImageView(_width, _height);
		// Arrow speed in units per second along y; update flips its sign at each end of the bob
		// range.
		_guideArrowVectory = 96;
		_guideText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 20, true, 0xffffffff));
		_guideText.setText("");
		_guideBlinkFlag = false;
		_needBlink = false;
		_guideArrow = new Sprite("ui/guide/bg2");
		_guideTextBg = new Sprite("ui/guide/bg");
		// The text box is 10 units smaller than its background in each dimension, so the text
		// stays inside the panel.
		_guideText.setWidthHeight(_guideTextBg.getWidth() - 10, _guideTextBg.getHeight() - 10);

		// Leaves the guide layer hidden until showGuideStepOne makes it visible. hideGuide touches
		// only the layer and inherited widgets, so calling it before the backgrounds exist is
		// fine.
		hideGuide();
		_whitebg = new Sprite("ui/common/white");
		_blackbg = new Sprite("ui/common/black");
		_whitebg.setAlpha(0f);
		_blackbg.setAlpha(0.3f);
		// Children are added in this order, so later ones (text panel, text, arrow) come after the
		// backgrounds.
		_guideLayer.addChild(_whitebg);
		_guideLayer.addChild(_blackbg);
		_guideLayer.addChild(_guideTextBg);
		_guideLayer.addChild(_guideText);
		_guideLayer.addChild(_guideArrow);
		addChild(_guideLayer);

		// During the tutorial the skill, rage and chat controls stay inert; the step methods in
		// this class never turn them back on.
		combSkillButton.isTouchable(false);
		shotgunSkillButton.isTouchable(false);
		bashSkillButton.isTouchable(false);
		angryProgressButton.isTouchable(false);
		angryProgressButton.disableButton();
		gameChatButton.setVisible(false);
	}

	@Override
	public void updateActionButtons() {
		// This only ever disables shooting; the step methods turn the shoot button back on.
		if (getBattleController().isShootRequestTriggered()) {
			shootButton.isTouchable(false);
		}
	}

	public void hintShootButton() {
		shootButton.isTouchable(true);
		_guideArrow.setVisible(true);
		setNeedBlink(true);
	}

	/**
	 * Both power hints reuse the text panel without changing _guideStep.
	 */
	public void showPowerHighHint() {
		_guideText.setText(HUB.activity.getResources().getString(R.string.power_high));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
	}

	public void showPowerLowHint() {
		_guideText.setText(HUB.activity.getResources().getString(R.string.power_low));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
	}

	public void showGuideStepOne() {
		_guideLayer.setVisible(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_one));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
		_guideArrow.setVisible(false);
		countdownTextView.setVisible(false);
		exitButton.setVisible(false);
		passButton.setVisible(false);
		_windGageView.setVisible(false);
		aircraftButton.isTouchable(false);
		shootButton.isTouchable(false);
		playerAvatarListView.setVisible(false);

		// Pulses the white half's alpha from 0 up to 0.5 and back every 0.8 s with no end.
		// showGuideStepTwo removes the pulse with killTarget.
		Tween.to(_whitebg, SceneNode.SceneNodeAccessor.ALPHA, 0.8f).target(0.5f).repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);

		_guideStep = 1;
	}

	public void showGuideStepTwo() {
		HUB.tweenManager.killTarget(_whitebg);
		_whitebg.setVisible(false);
		_blackbg.setVisible(false);
		aircraftButton.isTouchable(false);
		_guideArrow.setVisible(false);
		aircraftButton.isTouchable(false);
		shootButton.isTouchable(false);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_two));
		// Moves the panel from its layoutSelf spot over the white half to the top centre of the
		// whole layer, so the text has to be placed again.
		LayoutUtil.layoutToParent(_guideTextBg, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);

		_guideStep = 2;
	}

	public void showGuideStepThree() {
		_guideArrow.setVisible(true);
		shootButton.isTouchable(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_three));
		LayoutUtil.layoutToParent(_guideTextBg, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -40, 121);
		_needBlink = true;

		_guideStep = 3;
	}

	/**
	 * Only showGuideStepFour makes the panel and text visible again.
	 */
	public void hideGuideText() {
		_guideTextBg.setVisible(false);
		_guideText.setVisible(false);
	}

	public void showGuideStepFour() {
		_guideTextBg.setVisible(true);
		_guideText.setVisible(true);
		aircraftButton.isTouchable(true);
		// Resets the shoot button's look in case a blink cycle left it pressed.
		shootButton.switchState(WidgetState.DEFAULT);
		_guideArrow.setVisible(true);
		aircraftButton.isTouchable(true);
		shootButton.isTouchable(false);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_five));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
		// Aims the arrow at the aircraft button; update bobs it above that button while _guideStep
		// is 4.
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -155, 100);
		shootButton.isTouchable(false);

		_guideStep = 4;
	}

	/**
	 * Keeps the step-four text and only moves the arrow back to the shoot button.
	 */
	public void showGuideStepFive() {
		aircraftButton.isTouchable(false);
		shootButton.isTouchable(true);
		shootButton.switchState(WidgetState.DEFAULT);

		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -45, 121);
		shootButton.isTouchable(true);
		_needBlink = true;

		_guideStep = 5;
	}

	public void showGuideStepSix() {
		aircraftButton.isTouchable(false);
		shootButton.isTouchable(true);
		shootButton.switchState(WidgetState.DEFAULT);
		_guideArrow.setVisible(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_four));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
		_needBlink = true;

		_guideStep = 6;
	}

	/**
	 * Hides only the layer. Unlike hideGuide, it leaves the countdown, exit, pass and wind gauge
	 * widgets as the steps set them.
	 */
	public void GuideFinish() {
		_guideLayer.setVisible(false);
	}

	/**
	 * Restores the widgets that showGuideStepOne hid, except the avatar list.
	 */
	public void hideGuide() {
		_guideLayer.setVisible(false);
		countdownTextView.setVisible(true);
		exitButton.setVisible(true);
		passButton.setVisible(true);
		_windGageView.setVisible(true);
		shootButton.switchState(WidgetState.DEFAULT);
	}

	@Override
	public void onRoundStarted() {
		updateActionButtons();
	}

	protected float _guideArrowVectory;
	protected long _timeCount;
	protected boolean _guideBlinkFlag;

	@Override
	public void update(long dt) {
		if (HUB.sceneManager.getCurrentScene() instanceof BattleScene) {
			if (_guideLayer.isVisible()) {
				// Bob the arrow between 10 and 50 units above the targeted button
				float p = _guideArrow.getY() + _guideArrowVectory * dt / 1000f;

				// Example: if the shoot button has y 100 and height 80, the arrow stays between
				// 190 and 230. If a frame moves it to 231, it is clamped to 230 and starts moving
				// back at -96. At 16 ms per frame it moves 1.536 units.
				if (_guideStep == 4) {
					if (p > aircraftButton.getY() + aircraftButton.getHeight() + 50) {
						p = aircraftButton.getY() + aircraftButton.getHeight() + 50;
						_guideArrowVectory = -96;
					} else if (p < aircraftButton.getY() + aircraftButton.getHeight() + 10) {
						p = aircraftButton.getY() + aircraftButton.getHeight() + 10;
						_guideArrowVectory = 96;
					}
				} else {
					if (p > shootButton.getY() + shootButton.getHeight() + 50) {
						p = shootButton.getY() + shootButton.getHeight() + 50;
						_guideArrowVectory = -96;
					} else if (p < shootButton.getY() + shootButton.getHeight() + 10) {
						p = shootButton.getY() + shootButton.getHeight() + 10;
						_guideArrowVectory = 96;
					}
				}
				_guideArrow.setPositionY(p);

				// _timeCount builds up over frames. Once it passes 500 ms the button shows
				// pressed; once it passes 1000 ms it returns to default and the count restarts, so
				// one blink lasts about one second. Clearing _needBlink mid-cycle keeps the count
				// and flag where they were.
				if (_needBlink) {
					_timeCount += dt;
					if (_timeCount > 500 && !_guideBlinkFlag) {
						shootButton.switchState(WidgetState.PRESSED);
						_guideBlinkFlag = true;
					} else if (_timeCount > 1000 && _guideBlinkFlag) {
						shootButton.switchState(WidgetState.DEFAULT);
						_timeCount = 0;
						_guideBlinkFlag = false;
					}
				}
			}
		}
		// The parent update runs on every frame, whether or not the guide is showing.
		super.update(dt);
	}

	public void setNeedBlink(boolean needBlink) {
		_needBlink = needBlink;
	}

	public int getGuideStep() {
		return _guideStep;
	}

	/**
	 * The guide layer fills the parent. The white and black halves each take half of this menu's
	 * width, on the left and right. The text panel sits at the top centre of the white half with a
	 * -50 offset.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		float w = getParent().getWidth();
		float h = getParent().getHeight();
		_guideLayer.setWidthHeight(w, h);
		_whitebg.setWidthHeight(getWidth() / 2, getHeight());
		_blackbg.setWidthHeight(getWidth() / 2, getHeight());
		LayoutUtil.layoutToParent(_guideLayer, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_whitebg, AlignType.LEFT_CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_blackbg, AlignType.RIGHT_CENTER, AlignType.CENTER);
		LayoutUtil.layout(_guideTextBg, AlignType.CENTER_TOP, _whitebg, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 8, -10);
	}

	@Override
	protected void createButtonListener() {
		shootButton.addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
				// A charge starts only on the player's own active turn.
				if (playStageControl.isMyselfActived()) {
					playStageControl.handleShootButtonStart();
				}
				return true;
			}

			@Override
			public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
				// Lifting inside the button and dragging out of it both end a charge. Each hides
				// the arrow and then re-runs updateActionButtons so shooting locks once the shot
				// request is triggered.
				if (playStageControl.isCharging()) {
					_guideArrow.setVisible(false);
					playStageControl.handleShootButtonEnd();
					updateActionButtons();
				}
				return true;
			}

			@Override
			public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget widget) {
				if (playStageControl.isCharging()) {
					_guideArrow.setVisible(false);
					playStageControl.handleShootButtonEnd();
					updateActionButtons();
				}
				return true;
			}
		});

		// All the other controls send their clicks to this menu.
		bashSkillButton.setClickListener(this);
		combSkillButton.setClickListener(this);
		shotgunSkillButton.setClickListener(this);
		potionOne.setClickListener(this);
		potionTwo.setClickListener(this);
		aircraftButton.setClickListener(this);
		angryProgressButton.setClickListener(this);
		exitButton.setClickListener(this);
		passButton.setClickListener(this);
	}

}
