/*
 * Draws one quick-chat row: a phrase in size-20 text over a touch area as wide as the separator
 * line image and 55 high, with the line along its bottom. Touch listeners are registered on the
 * background view, so touches cover the whole row rect.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FastChatItem extends AbstractWidget {

	private ImageView fastChatView;
	private PlainText text;
	/**
	 * getTextValue returns this field; setTextValue replaces only the field, and the drawn text
	 * keeps the constructor's string.
	 */
	private String textValue;
	private Sprite textLine;

	public FastChatItem(String valueString) {
		textValue = valueString;
		text = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, false, -1));
		text.setText(valueString);
		textLine = new Sprite("ui/main/chat_b_line");
		// The width follows the line sprite so the separator spans the row exactly; the height is
		// fixed at 55.
		fastChatView = new ImageView(textLine.getWidth(), 55);
		addChild(fastChatView);
		addChild(text);
		addChild(textLine);
		setWidthHeight(fastChatView.getWidth(), fastChatView.getHeight());
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The text is left-aligned and vertically centred in the row, and the line is pinned to
		// the row's bottom-left.
		LayoutUtil.layout(text, AlignType.LEFT_CENTER, fastChatView,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(textLine, AlignType.LEFT_BOTTOM, fastChatView,
				AlignType.LEFT_BOTTOM);
	}

	/**
	 * Registers the listener on the background view instead of passing it to super, so it never
	 * reaches this widget's own registration.
	 */
	@Override
	public void addOnTouchListener(ITouchListener listener) {
		fastChatView.addOnTouchListener(listener);
	}
}
