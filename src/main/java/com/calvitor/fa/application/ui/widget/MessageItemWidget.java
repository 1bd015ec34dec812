/*
 * Draws one row of the message list, either for a conversation with another player or for a system
 * notice, and reacts to its buttons. setMessageItemData shows the sender's avatar, name, message
 * count, first line of the latest message, its date, a new marker and a reply button.
 * setNoticeItemData hides the avatar, count and reply button and shows a notice icon and a detail
 * button. Clicks arrive at onButtonClick, which opens a detail window or starts an RPC with a
 * waiting indicator. select and unselect show and hide a highlight background.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.model.message.MessageInfo;
import com.calvitor.fa.application.model.message.NoticeInfo;
import com.calvitor.fa.application.ui.window.MessageDetailWindow;
import com.calvitor.fa.application.ui.window.MessageWindow;
import com.calvitor.fa.application.ui.window.NoticeDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MessageItemWidget extends AbstractWidget implements BaseButton.ClickListener, IListItem {

	private NinePatch bg;

	private AvatarWidget avatarWidget;
	private PlainText nameText;
	private PlainText msgCountText;
	private PlainText msgText;
	private PlainText msgReceiveDate;
	private TextBgButton replyButton;
	private TextBgButton noticeDetailButton;
	private Sprite newSprite;
	private Sprite noticeSprite;

	private Sprite lineSprite;

	/**
	 * Matches the visibility of bg; select and unselect always change both together.
	 */
	private boolean isSelected;

	private MessageInfo messageInfo;
	private NoticeInfo noticeInfo;
	
	public void setMessageItemData(MessageInfo messageInfo) {
		this.messageInfo = messageInfo;
		nameText.setText(messageInfo.getMessageUserInfo().getUserName());
		avatarWidget.setAvatarIconById(messageInfo.getMessageUserInfo().getAvatarType(), messageInfo.getMessageUserInfo().getGender());
		// Avatar clicks come back to onButtonClick through this listener.
		avatarWidget.setClickListener(this);
		// Three messages are shown as ( 3 ).
		msgCountText.setText("( " + messageInfo.getMessageCount() + " )");
		MessageEntry lastContextInfo = messageInfo.getLastMessageEntry();
		// With no last entry, the message text, date and new marker keep whatever they showed
		// before.
		if (lastContextInfo != null) {
			String lastMsg = lastContextInfo.getMsgEntry();

			// Only the first line of a multi-line message is kept, so "hi\nthere" becomes "hi",
			// which is then passed to UIUtil.limitName with a limit of 320.
			if (lastMsg.indexOf("\n") != -1) {
				lastMsg = lastMsg.split("\n")[0];
			}
			UIUtil.limitName(msgText, lastMsg, 320);

			msgReceiveDate.setText(MessageManager.formatSendDate(lastContextInfo.getSendTimeStamp()));
			// The new marker follows only the latest entry's flag.
			setMessageState(lastContextInfo.isNewMsg());
		}
		
		// Both data setters set the visibility of the mode-specific children, so the last setter
		// called decides which mode is shown.
		noticeSprite.setVisible(false);
		noticeDetailButton.setVisible(false);
		avatarWidget.setVisible(true);
		replyButton.setVisible(true);
		msgCountText.setVisible(true);
		
	}
	
	public void setNoticeItemData(NoticeInfo noticeInfo) {
		this.noticeInfo = noticeInfo;
		UIUtil.limitName(nameText, noticeInfo.getNoticeTitle(), 320);
		UIUtil.limitName(msgText, noticeInfo.getNoticeContext(), 320);
		
		msgReceiveDate.setText(MessageManager.formatSendDate(noticeInfo.getNoticeSendTime()));
		setMessageState(noticeInfo.isNewNotice());
		
		noticeSprite.setVisible(true);
		noticeDetailButton.setVisible(true);
		avatarWidget.setVisible(false);
		replyButton.setVisible(false);
		msgCountText.setVisible(false);
	}
	
	public MessageItemWidget() {
		// bg is the selection highlight, and its width is fixed at 680; at the end of the
		// constructor the row takes its own width and height from bg.
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/message/message_selected"), 2);
		bg.setStretchPadding(40, 0, 40, 0);
		bg.setWidth(680);

		avatarWidget = new AvatarWidget();
		nameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, -13886203));
		msgCountText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, -13886203));
		msgText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, -7241894));
		msgReceiveDate = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, -7500663));

		TextReffer replyText = FontManager.getInstance().getTextPool().createTextReffer(MessageWindow.REPLY_KEY);
		replyButton = new TextBgButton("ui/message/message_reply_a", "ui/message/message_reply_b", replyText);
		replyButton.setClickListener(this);
		
		TextReffer noticeText = FontManager.getInstance().getTextPool().createTextReffer(MessageWindow.DETAIL_KEY);
		noticeDetailButton = new TextBgButton("ui/message/message_detail_a", "ui/message/message_detail_b", noticeText);
		noticeDetailButton.setClickListener(this);
		
		newSprite = new Sprite("ui/message/message_new");
		noticeSprite = new Sprite("ui/message/message_notice_system");
		
		lineSprite = new Sprite("ui/common/line");

		// Hidden until select() is called.
		bg.setVisible(false);

		addChild(bg);
		addChild(avatarWidget);
		addChild(noticeSprite);
		addChild(nameText);
		addChild(msgCountText);
		addChild(msgText);
		addChild(msgReceiveDate);
		addChild(replyButton);
		addChild(noticeDetailButton);
		addChild(newSprite);
		addChild(lineSprite);

		setWidthHeight(bg.getWidth(), bg.getHeight());

	}

    public void setMessageState (boolean isNew) {
        newSprite.setVisible(isNew);
    }

	public MessageInfo getMessageInfo() {
		return messageInfo;
	}

	public NoticeInfo getNoticeInfo() {
		return noticeInfo;
	}
	/**
	 * The avatar anchors the left group. The notice icon is centred on the avatar and the detail
	 * button on the reply button, so each pair occupies the same spot. The date sits 15 to the
	 * left of whichever button is shown.
	 */
	protected void layoutSelf() {
		super.layoutSelf();

		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

		LayoutUtil.layout(avatarWidget, AlignType.LEFT_CENTER, bg, AlignType.LEFT_CENTER, 30, 0);
		LayoutUtil.layout(noticeSprite, AlignType.CENTER, avatarWidget, AlignType.CENTER);
		LayoutUtil.layout(newSprite, AlignType.LEFT_TOP, avatarWidget, AlignType.LEFT_TOP, -7, 5);
		LayoutUtil.layout(nameText, AlignType.LEFT_TOP, avatarWidget, AlignType.RIGHT_TOP, 15, -5);
		LayoutUtil.layout(msgCountText, AlignType.LEFT_CENTER, nameText, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(msgText, AlignType.LEFT_TOP, nameText, AlignType.LEFT_BOTTOM, 0, -6);
		
		LayoutUtil.layout(replyButton, AlignType.RIGHT_CENTER, bg, AlignType.RIGHT_CENTER, -30, 0);
		LayoutUtil.layout(noticeDetailButton, AlignType.CENTER, replyButton, AlignType.CENTER);
		LayoutUtil.layout(msgReceiveDate, AlignType.RIGHT_CENTER, replyButton, AlignType.LEFT_CENTER, -15, 0);

		LayoutUtil.layoutToParent(lineSprite, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
	}
	
	public void onButtonClick(AbstractWidget button) {
		
		if (button == replyButton) {
			// The window is fetched by name and cast, and the sender's user info is set on it
			// before it is pushed.
			MessageDetailWindow messageDetailWindow = (MessageDetailWindow) WindowFactory.getWindow("MessageDetailWindow");
			messageDetailWindow.setMessageDetailUserInfo(messageInfo.getMessageUserInfo());
			HUB.getCurrWindowManager().pushWindow(messageDetailWindow);
		} else {
			if (button == noticeDetailButton) {
				if (noticeInfo.getNoticeType()) {
					// an unread notice of this type is marked read on the server first
					if (noticeInfo.isNewNotice()) {
						// On this path no window opens; the click only sends readMail for this
						// user and notice and starts the waiting indicator for Message.readMail.
						RpcClient.getInstance().messageAndNotice.readMail(UserInfo.getInstance().getUserId(), noticeInfo.getNoticeId());
						HUB.waitingWindowController.startWaitingForRpc("Message.readMail");
					} else {
						NoticeDetailWindow noticeDetailWindow = (NoticeDetailWindow) WindowFactory.getWindow("NoticeDetailWindow");
						noticeDetailWindow.setNoticeDetailData(noticeInfo);
						HUB.getCurrWindowManager().pushWindow(noticeDetailWindow);
					}
				} else {
					// Notices whose type flag is false open the detail window at once, whether
					// read or not.
					NoticeDetailWindow noticeDetailWindow = (NoticeDetailWindow) WindowFactory.getWindow("NoticeDetailWindow");
					noticeDetailWindow.setNoticeDetailData(noticeInfo);
					HUB.getCurrWindowManager().pushWindow(noticeDetailWindow);
				}
			} else if (button == avatarWidget){
				// Asks for the info of the sender alone, passed as a one-element id array,
				// together with the current scene.
				RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(),new long[] { messageInfo.getMessageUserInfo().getUserId() }, HUB.sceneManager.getCurrentScene());
				HUB.waitingWindowController.startWaitingForRpc("Player.loadOtherPlayersInfo");
			}
		}
	}

	public void select() {
		isSelected = true;
		bg.setVisible(true);
	}

	public void unselect() {
		isSelected = false;
		bg.setVisible(false);
	}

	public boolean isSelected() {
		return isSelected;
	}

}
