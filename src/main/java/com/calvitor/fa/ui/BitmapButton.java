package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

/**
 * A button showing one sprite per state, sized by the default sprite; SELECTED shows the pressed
 * sprite. Without a disabled texture the default one stands for it.
 */
public class BitmapButton extends BaseButton {
	protected Sprite mDefaultSprite;
	protected Sprite mPressedSprite;
	protected Sprite mDisabledSprite;

	public BitmapButton(String defTex, String pressedTex) {
		this(defTex, pressedTex, defTex);
	}

	public BitmapButton(String defTex, String pressedTex, String disableTex) {
		mDefaultSprite = new Sprite(defTex);
		mPressedSprite = new Sprite(pressedTex);
		mDisabledSprite = new Sprite(disableTex);
		mPressedSprite.setVisible(false);
		mDisabledSprite.setVisible(false);
		addChild(mDefaultSprite);
		addChild(mPressedSprite);
		addChild(mDisabledSprite);
		setWidthHeight(mDefaultSprite.getWidth(), mDefaultSprite.getHeight());
		addOnTouchListener(new ButtonTouchListener(this));
	}

	@Override
	public void switchState(WidgetState newState) {
		mDefaultSprite.setVisible(newState == WidgetState.DEFAULT);
		mPressedSprite.setVisible(newState == WidgetState.PRESSED || newState == WidgetState.SELECTED);
		mDisabledSprite.setVisible(newState == WidgetState.DISABLED);
		state = newState;
	}
}
