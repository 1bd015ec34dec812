package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A tab button with a text sprite centred over whichever background shows.
 */
public class TextBgTabButton extends TabButton {
	private Sprite mText;

	public TextBgTabButton(String defTex, String pressedTex, String textTex) {
		super(defTex, pressedTex);
		mText = new Sprite(textTex);
		addChild(mText);
		LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
	}

	/** TabButton re-adds the background on a change, so the text goes back on top. */
	@Override
	public void switchState(WidgetState newState) {
		super.switchState(newState);
		relocateChild(mText, getChildCount());
	}
}
