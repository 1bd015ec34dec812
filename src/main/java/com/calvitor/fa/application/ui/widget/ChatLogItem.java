/*
 * Builds one fixed 380 by 55 row of the chat log from a ChatLogInfo, with the sender name, the
 * message text, the send time as hours and minutes, and a divider line. All texts are filled once
 * in the constructor. layoutSelf pins them to the corners of an ImageView of that size, which
 * serves as the layout frame.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatLogItem extends AbstractWidget {

	private PlainText chatUserName;
	private PlainText chatValue;
	private PlainText chatTime;
	private Sprite textLine;
	private ImageView chatLogView;

	/**
	 * 24-hour hours and minutes only, so entries from different days that share a clock time show
	 * the same label.
	 */
	private final String DATE_TIME_FORMATE = "HH:mm";
	private long userId;

	public ChatLogItem(ChatLogInfo chatLogInfo) {
		userId = chatLogInfo.getuId();
		chatUserName = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xff65d1e9));
		chatUserName.setText("");
		chatValue = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0XFFFFFFFF));
		chatTime = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xff65d1e9));
		// The send time goes straight into java.util.Date, so it is read as milliseconds since the
		// epoch.
		chatTime.setText(formatSendDate(chatLogInfo.getSendTime()));
		textLine = new Sprite("ui/main/chat_b_line");
		textLine.setWidth(380f);
		chatLogView = new ImageView(380f, 55f);
		
		// The sender name gets its own color only when the entry's user id equals the logged-in
		// user's id. Any other sender uses the same color as the time text.
		if (userId == UserInfo.getInstance().getUserId()) {
			chatUserName.setColor(0XFFEB6100);
		} else {
			chatUserName.setColor(0xff65d1e9);
		}
		chatUserName.setText(chatLogInfo.getUserName());
		chatValue.setText(chatLogInfo.getUserChat());
		addChild(chatUserName);
		addChild(chatValue);
		addChild(textLine);
		addChild(chatLogView);
		addChild(chatTime);
		setWidthHeight(380f, chatLogView.getHeight());
	}

	/**
	 * Builds a new SimpleDateFormat on each call, using the device's default time zone and locale.
	 * For example, 3600000 ms formats as "01:00" in a UTC zone.
	 */
	public String formatSendDate(long sendTimeStamp) {
		Date date = new Date(sendTimeStamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMATE);
		return dateFormat.format(date);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layout(chatUserName, AlignType.LEFT_TOP, chatLogView, AlignType.LEFT_TOP);
		LayoutUtil.layout(chatTime, AlignType.RIGHT_TOP, chatLogView, AlignType.RIGHT_TOP);
		// The divider must be placed before the message text, because the next line positions the
		// text relative to it.
		LayoutUtil.layout(textLine, AlignType.LEFT_BOTTOM, chatLogView, AlignType.LEFT_BOTTOM);
		// The message's bottom edge is aligned to the divider's top edge, with a 5-unit vertical
		// offset.
		LayoutUtil.layout(chatValue, AlignType.LEFT_BOTTOM, textLine, AlignType.LEFT_TOP, 0f, 5f);
	}
}
