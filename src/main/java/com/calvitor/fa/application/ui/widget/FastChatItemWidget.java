/*
 * List row that renders one quick-chat phrase. When selected it shows a 360x40 highlight behind
 * the phrase and posts the phrase to the app handler. The row is 378x50, with a 360-wide gray
 * separator centred at the bottom. FastChatWidget reuses instances from a pool, so
 * setFastChatItemData must be called each time one is taken, to replace the phrase it held before.
 */
package com.calvitor.fa.application.ui.widget;

import android.os.Bundle;
import android.os.Message;

import com.calvitor.fa.FaHandler;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FastChatItemWidget extends AbstractWidget implements IListItem {

	private PlainText chatText;
	private String chatValue;
	private Sprite lineSprite;
	private Sprite selectSprite;
	private boolean isSelected;

	public FastChatItemWidget() {

		chatText = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 20, true,
								-15984349));
		lineSprite = new Sprite("ui/main/chat_b_line_gray");
		lineSprite.setWidth(360);
		// Uses the same gray texture as the separator, stretched to 360x40 and hidden until
		// select() so that it serves as the highlight.
		selectSprite = new Sprite("ui/main/chat_b_line_gray");
		selectSprite.setWidthHeight(360, 40);
		selectSprite.setVisible(false);
		addChild(selectSprite);
		addChild(chatText);
		addChild(lineSprite);
		setWidthHeight(378, 50);
	}

	public void setFastChatItemData(String chatValue) {
		this.chatValue = chatValue;
		chatText.setText(chatValue);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(selectSprite, AlignType.CENTER,
				AlignType.CENTER);
		LayoutUtil.layoutToParent(lineSprite, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
		// The text follows the highlight's left edge, which is centred in the row, so it starts 9
		// pixels in: (378 - 360) / 2.
		LayoutUtil.layout(chatText, AlignType.LEFT_CENTER, selectSprite,
				AlignType.LEFT_CENTER);
	}

	@Override
	public void select() {
		isSelected=true;
		selectSprite.setVisible(true);
		sendMsgToHandle(chatValue);
	}

	@Override
	public void unselect() {
		isSelected=false;
		selectSprite.setVisible(false);
	}

	/**
	 * Packs the phrase under "MsgValue", with the FaHandler.RoomMsg flag set to true, into a fresh
	 * Message and sends it through HUB._handler.
	 */
	private void sendMsgToHandle(String msgContent) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(FaHandler.RoomMsg, true);
		bundle.putString("MsgValue", msgContent);
		message.setData(bundle);
		HUB._handler.sendMessage(message);
	}

	@Override
	public boolean isSelected() {
		return isSelected ;
	}
}
