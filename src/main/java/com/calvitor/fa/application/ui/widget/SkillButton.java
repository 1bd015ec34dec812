package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A round battle button: a background (one texture up, one pressed), the skill's picture (its
 * disabled picture while the button takes no touch) and, when the content is hidden, a sketch of
 * what could go there. A turning light marks a skill never used.
 */
public class SkillButton extends ASkillButton {
	private Sprite bgDefault;
	private Sprite bgPressed;
	private Sprite enabledContent;
	private Sprite disabledContent;
	private Sprite sketch;
	private Sprite firstUseLight = new Sprite("ui/both/level_up_light");
	private float contentScale;
	private boolean contentShown = true;

	public SkillButton(String enabledTex, String disabledTex, String bgTex, String bgPressedTex) {
		this(enabledTex, disabledTex, bgTex, bgPressedTex, null, 1);
	}

	/** contentScale sizes the skill picture and the sketch inside the background. */
	public SkillButton(String enabledTex, String disabledTex, String bgTex, String bgPressedTex, String sketchTex,
			float contentScale) {
		this.contentScale = contentScale;
		bgDefault = new Sprite(bgTex);
		bgPressed = new Sprite(bgPressedTex);
		enabledContent = new Sprite();
		disabledContent = new Sprite();
		sketch = sketchTex == null ? new Sprite() : new Sprite(sketchTex);
		scaleContent(sketch);
		sketch.setVisible(false);
		firstUseLight.setAnchorPoint(0.5f, 0.5f);
		firstUseLight.setScale(0.4f);
		firstUseLight.setVisible(false);
		addChild(firstUseLight);
		addChild(bgDefault);
		addChild(bgPressed);
		addChild(sketch);
		addChild(enabledContent);
		addChild(disabledContent);
		setWidthHeight(bgDefault.getWidth(), bgDefault.getHeight());
		setSkillTexture(enabledTex, disabledTex);
		switchState(state);
		addOnTouchListener(new ButtonTouchListener(this));
	}

	private void scaleContent(Sprite sprite) {
		sprite.setWidthHeight(sprite.getWidth() * contentScale, sprite.getHeight() * contentScale);
	}

	public void setSkillTexture(String enabledTex, String disabledTex) {
		enabledContent.setTexture(HUB.textureManager.getTextureByName(enabledTex));
		disabledContent.setTexture(HUB.textureManager.getTextureByName(disabledTex));
		scaleContent(enabledContent);
		scaleContent(disabledContent);
		layoutSelf();
	}

	/** Shows the sketch in place of the skill's picture. */
	public void hideContent() {
		contentShown = false;
		switchState(state);
	}

	/** Shows the skill's picture again in place of the sketch. */
	public void hideSketchContent() {
		contentShown = true;
		switchState(state);
	}

	/** Called when the skill's state may have changed; a subclass refreshes what depends on it. */
	public void updateSkill() {
	}

	@Override
	public void switchState(WidgetState newState) {
		state = newState;
		bgDefault.setVisible(newState != WidgetState.PRESSED);
		bgPressed.setVisible(newState == WidgetState.PRESSED);
		enabledContent.setVisible(contentShown && newState != WidgetState.DISABLED);
		disabledContent.setVisible(contentShown && newState == WidgetState.DISABLED);
		sketch.setVisible(!contentShown);
	}

	@Override
	public void showFirstUseEffect() {
		if (!firstUseLight.isVisible()) {
			firstUseLight.setVisible(true);
			HUB.tweenManager.killTarget(firstUseLight);
			Tween.to(firstUseLight, SceneNode.SceneNodeAccessor.ROTATION, 4).target(360).ease(Linear.INOUT)
					.repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
		}
	}

	@Override
	public void hideFirstUseEffect() {
		firstUseLight.setVisible(false);
		HUB.tweenManager.killTarget(firstUseLight);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bgDefault, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(bgPressed, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(enabledContent, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(disabledContent, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(sketch, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(firstUseLight, AlignType.CENTER, AlignType.CENTER);
	}
}
