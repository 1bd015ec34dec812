/*
 * Shows the card background stretched over the whole window, with a close button in its top-right
 * corner. The button and the back key both just hide the window.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A card-sized dialog on the card background, closed by its close button or the back key.
 */
public class CardWindow extends JumpOutWindow implements BaseButton.ClickListener {
	private ImageView bg = new ImageView("ui/battle/card_bg");
	private BitmapButton closeButton = new BitmapButton("ui/main/close_a", "ui/main/close_b");

	public CardWindow(String name, float width, float height) {
		super(name, width, height);
		closeButton.setClickListener(this);
		addChild(bg);
		addChild(closeButton);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(closeButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The close button is the only widget that listens here, so any click closes.
		hide();
	}

	@Override
	protected boolean onKeyBack() {
		hide();
		// The back key is consumed and also only hides the window.
		return true;
	}
}
