/*
 * Chat input bar made of an input image with an OK button to its right. The text being typed is
 * not stored here. setChatValue and clearChatValue post an Android Message to the shared HUB
 * handler, carrying the RoomMsg flag and the text under "MsgValue". Clicking OK sends the room
 * text through the BaseChatManager, clears it, hides the fast-chat panel and resets the fast-chat
 * button. Both setFastChatWidget and setFastChatButton must have been called before OK is clicked.
 */
package com.calvitor.fa.application.ui.widget;

import android.os.Bundle;
import android.os.Message;

import com.game.catapult2.R;
import com.calvitor.fa.FaHandler;
import com.calvitor.fa.application.model.data.BaseChatManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class ChatWidget extends AbstractWidget implements BaseButton.ClickListener {

	private BaseChatManager chatManager;

	private FastChatWidget fastChatWidget;
	private FastChatButton fastChatButton;

	private ImageView chatInput;
	private BitmapButton chatOk;

	/**
	 * The same gap is added to the total width and used as the button's horizontal offset in
	 * layoutSelf.
	 */
	private final int PADDING = 5;

	public ChatWidget(BaseChatManager chatManager) {
		this.chatManager = chatManager;
		chatInput = new ImageView("ui/main/chat_b_input");
		chatOk = genChatOkButton();
		chatOk.setClickListener(this);
		addChild(chatInput);
		addChild(chatOk);
		// Width covers both parts plus the gap; for example, a 300-wide input and an 80-wide
		// button give 385.
		setWidthHeight(chatInput.getWidth() + chatOk.getWidth() + PADDING, chatInput.getHeight());
	}

	public void setFastChatWidget(FastChatWidget fastChatWidget) {
		this.fastChatWidget = fastChatWidget;
	}

	public void setFastChatButton(FastChatButton fastChatButton) {
		this.fastChatButton = fastChatButton;
	}

	public void clearChatValue() {
		sendMsgToHandle("");
	}

	private void sendMsgToHandle(String msgContent) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		// Sets the FaHandler.RoomMsg key to true, alongside the text, so the handler can recognize
		// this kind of message.
		bundle.putBoolean(FaHandler.RoomMsg, true);
		bundle.putString("MsgValue", msgContent);
		message.setData(bundle);
		HUB._handler.sendMessage(message);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(chatInput, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(chatOk, AlignType.LEFT_CENTER, chatInput, AlignType.RIGHT_CENTER, PADDING, 0);
	}

	public ImageView getChatInput() {
		return chatInput;
	}

	public void setChatValue(String value) {
		sendMsgToHandle(value);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == chatOk) {
			// The text sent is read from the activity's message input dialog, not from this
			// widget. The dialog's text is then cleared through the handler.
			chatManager.sendAllUserChatRequest(HUB.activity.getMessageInputDialog().getRoomMsg());
			sendMsgToHandle("");
			fastChatWidget.setVisible(false);
			// Resets the fast-chat button to its upChat state, to match the panel just hidden.
			fastChatButton.choseFastChatButtonType(FastChatButton.FastChatButtonType.upChat);
		}
	}

	private BitmapButton genChatOkButton() {
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xff105083));
		// The button label comes from a string resource.
		text.setText(HUB.activity.getResources().getString(R.string.button_text_ok));
		return new TextBgButton("ui/main/chat_b_ok_a", "ui/main/chat_b_ok_b", text);
	}
}
