/*
 * Full-screen window with a 0.6 alpha backdrop that shows a level number over a light sprite. A
 * tween spins the light endlessly from onEnter until onExit. close pops the window and, when it
 * was shown in a BattleScene, clears the battle controller's level-up flag and then leaves the
 * battle; elsewhere it only pops.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The new level over a turning light on a dimmed screen. Closing it in a battle goes on with
 * leaving the battle, which had waited for it.
 */
public class LevelUpWindow extends Window implements BaseButton.ClickListener {
	private Sprite light = new Sprite("ui/both/level_up_light");
	private Sprite bg = new Sprite("ui/both/level_up_bg");
	private TextView levelText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/level_up"));
	private BitmapButton okButton;

	public LevelUpWindow(String name) {
		super(name);
		setBackgroundAlpha(0.6f);
		// Centre anchor, so the rotation tween turns the light around its middle.
		light.setAnchorPoint(0.5f, 0.5f);
		okButton = genOkButton();
		okButton.setClickListener(this);
		addChild(light);
		addChild(bg);
		addChild(levelText);
		addChild(okButton);
	}

	public void setLevelUpText(int level) {
		levelText.setText(String.valueOf(level));
		// Placed again now because the number's width changes with its digit count.
		LayoutUtil.layout(levelText, AlignType.CENTER, bg, AlignType.CENTER, 0, -20);
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		HUB.soundManager.playSound(Sounds.snd_23);
		// Any earlier tween on the light is killed first, so entering again does not stack
		// rotations.
		HUB.tweenManager.killTarget(light);
		// One full 360 degree turn per 4 units of tween time, repeated without end and with no
		// pause between turns.
		Tween.to(light, SceneNode.SceneNodeAccessor.ROTATION, 4).target(360).ease(Linear.INOUT).repeat(Tween.INFINITY, 0)
				.start(HUB.tweenManager);
	}

	@Override
	protected void onExit() {
		// Stops the endless spin, which would otherwise keep running after the window leaves.
		HUB.tweenManager.killTarget(light);
		super.onExit();
	}

	private void close() {
		Scene scene = getScene();
		getWindowManager().popWindow();
		if (scene instanceof BattleScene) {
			((BattleScene) scene).getBattleController().resetLevelUpFlag();
			((BattleScene) scene).exitBattle();
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		close();
	}

	@Override
	protected boolean onKeyBack() {
		close();
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// bg sits 30 px above the centre; light and text are centred on it, and the button hangs
		// 15 px below it.
		LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER, 0, 30);
		LayoutUtil.layout(light, AlignType.CENTER, bg, AlignType.CENTER);
		LayoutUtil.layout(levelText, AlignType.CENTER, bg, AlignType.CENTER, 0, -20);
		LayoutUtil.layout(okButton, AlignType.CENTER_TOP, bg, AlignType.CENTER_BOTTOM, 0, -15);
	}
}
