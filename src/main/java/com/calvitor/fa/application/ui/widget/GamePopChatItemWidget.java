/*
 * One line of bubble chat: the speaker's name followed by what they said, built from two pooled
 * text pieces. Lines from the local user, where the id equals UserInfo's user id, use one colour
 * for both name and text. Other players' lines use a different colour for the name than for the
 * message. The widget's size is the sum of the two text widths by the message's height, and
 * layoutSelf places the message 5 units to the right of the name.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 冒泡的聊天条目
 */
public class GamePopChatItemWidget extends AbstractWidget {

	private PlainText playerName;
	private PlainText playerSayText;

	public GamePopChatItemWidget(long userId, String name, String sayValue) {
		if (userId == UserInfo.getInstance().getUserId()){
			playerName = FontManager.getInstance().getTextPool()
					.getPlainText(new FontStyle("arial_0", 18, false, -15984349));
			playerSayText = FontManager.getInstance().getTextPool()
					.getPlainText(new FontStyle("arial_0", 18, false, -15984349));
		}else{
			playerName = FontManager.getInstance().getTextPool()
					.getPlainText(new FontStyle("arial_0", 18, false, -1));
			playerSayText = FontManager.getInstance().getTextPool()
					.getPlainText(new FontStyle("arial_0", 18, false, -2998015));
		}
		
		playerName.setText(name);
		playerSayText.setText(sayValue);
		
		addChild(playerName);
		addChild(playerSayText);
		
		// The size is fixed here from the measured text, so GamePopRollView can read getHeight
		// before the item has been laid out.
		setWidthHeight(playerName.getWidth()+playerSayText.getWidth(), playerSayText.getHeight());
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(playerName, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(playerSayText, AlignType.LEFT_CENTER, playerName, AlignType.RIGHT_CENTER, 5, 0);	
	}
}
