/*
 * Keeps two bitmap buttons stacked at the same top-left corner and shows only one of them, so
 * callers can switch the arrow direction without changing the layout. Both buttons share one click
 * listener, and the widget takes its size from the up button.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FastChatButton extends AbstractWidget {

	/**
	 * upChat shows the up-arrow button and downChat shows the down-arrow one.
	 */
	public enum FastChatButtonType{
		upChat, downChat
	}
	/**
	 *往上的箭头的聊天按钮
	 */
	private BitmapButton upFastChatButton = new BitmapButton(
			"ui/main/chat_more_af", "ui/main/chat_more_bf");
	/**
	 *往下的箭头的聊天按钮
	 */
	private BitmapButton downFastChatButton = new BitmapButton(
			"ui/main/chat_more_a", "ui/main/chat_more_b");

	public FastChatButton() {
		// Starts in the upChat state, with only the up button visible until
		// choseFastChatButtonType is called.
		downFastChatButton.setVisible(false);
		addChild(upFastChatButton);
		addChild(downFastChatButton);
		setWidthHeight(upFastChatButton.getWidth(),
				upFastChatButton.getHeight());
	}

	/**
	 * Each case hides one button and shows the other, so exactly one is visible afterwards; a null
	 * type makes the switch throw NullPointerException.
	 */
	public void choseFastChatButtonType(FastChatButtonType fastChatButtonType) {
		switch (fastChatButtonType) {
		case upChat:
			upFastChatButton.setVisible(true);
			downFastChatButton.setVisible(false);
			break;
		case downChat:
			upFastChatButton.setVisible(false);
			downFastChatButton.setVisible(true);
			break;
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(upFastChatButton, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(downFastChatButton, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP);
	}

	public BitmapButton getUpFastChatButton() {
		return upFastChatButton;
	}

	public BitmapButton getDownFastChatButton() {
		return downFastChatButton;
	}

	/**
	 * The same listener fires for whichever arrow is showing, so compare the button argument with
	 * the getters to learn the current state.
	 */
	public void setClickListener(BaseButton.ClickListener clickListener) {
		upFastChatButton.setClickListener(clickListener);
		downFastChatButton.setClickListener(clickListener);
	}
}
