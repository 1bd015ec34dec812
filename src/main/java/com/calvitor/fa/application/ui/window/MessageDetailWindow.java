/*
 * Shows one conversation with another user in a popup: avatar, name, message count, a scrollable
 * list of sent and received entries, a reply box and OK, delete and close buttons. When the show
 * animation starts, the window queries the conversation from MessageManager and rebuilds the list.
 * On each frame it queries again whenever the manager's detail-refresh flag is set, then clears
 * that flag, and it syncs the count text from MessageManager.msgTextCount. The reply text is typed
 * into an input dialog held by the activity, which the window places over its input box through a
 * handler message. setMessageDetailUserInfo must run before the window is shown, because querying
 * and rebuilding both read messageInfo.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.FaHandler;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.model.message.MessageInfo;
import com.calvitor.fa.application.model.message.MessageUserInfo;
import com.calvitor.fa.application.ui.widget.AvatarWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

/**
 * mail or message detail window.
 */
@SuppressWarnings("HardCodedStringLiteral")
public class MessageDetailWindow extends JumpOutWindow implements BaseButton.ClickListener {
	/**
	 * Shared manager whose flags and queries drive every refresh of this window.
	 */
	private MessageManager messageManager = ClientDataManager.getInstance().getMessageManager();
	private NinePatch bg;
	private BitmapButton closeButton;
	private AvatarWidget avatarWidget;
	private BitmapButton deleteButton;
	private ScrollBarViewWithVisibleCheck msgScrollView;
	private PlainText nameText;
	private PlainText msgCountText;
	private NinePatch inputBoxBg;
	private TextBgButton okButton;

	private PlainText msgEditTextRemainText;
	/**
	 * Set by setMessageDetailUserInfo, then replaced by each queryMessageDetailInfo result.
	 */
	private MessageInfo messageInfo;
	/**
	 * Copied from messageInfo on every rebuild and used as the recipient when OK is pressed.
	 */
	private long friendId;
	/**
	 * Last msgTextCount shown. It starts at 0 to match the initial "0/100" text, so nothing is
	 * re-laid out until the count changes.
	 */
	private int msgRemainCount;

	public MessageDetailWindow(String name, float w, float h) {
		super(name, w, h);
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/message/message_reply_bgf"), 0);
		bg.setStretchPadding(18, 80, 18, 18);
		bg.setWidthHeight(724, 459);

		closeButton = new BitmapButton("ui/setting/message_reply_close_a", "ui/setting/message_reply_close_b");
		closeButton.setClickListener(this);

		avatarWidget = new AvatarWidget();

		deleteButton = new BitmapButton("ui/message/message_cancel_a", "ui/message/message_cancel_b");
		deleteButton.setClickListener(this);

		ScrollParam scrollParam = new ScrollParam(ScrollView.FlickableDirection.Auto, ScrollView.BoundsBehavior.StopAtBounds,
				1400);
		msgScrollView = new ScrollBarViewWithVisibleCheck(scrollParam, ScrollBarView.ScrollBarType.vertical, 1);
		msgScrollView.setWidthHeight(680, 250);
		msgScrollView.getVerticalBar().hideBackground();
		nameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, 0xFF2C1D05));
		msgCountText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, 0xFF2C1D05));

		inputBoxBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/message/message_reply_framef"), 0);
		inputBoxBg.setStretchPadding(8, 8, 8, 8);
		inputBoxBg.setWidthHeight(492, 96);

		PlainText okText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, 0xFFEB6100));
		okText.setText("OK");
		okButton = new TextBgButton("ui/message/message_reply_ok_a", "ui/message/message_reply_ok_b", okText);
		okButton.setClickListener(this);

		msgEditTextRemainText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xFF917F5A));
		msgEditTextRemainText.setText("0/100");

		addChild(bg);
		addChild(closeButton);
		addChild(avatarWidget);
		addChild(deleteButton);
		addChild(nameText);
		addChild(msgCountText);
		addChild(msgScrollView);
		addChild(inputBoxBg);
		addChild(okButton);
		addChild(msgEditTextRemainText);

		// Matches the 724x459 size of bg, which fills the window from its top-left corner.
		setWidthHeight(724, 459);
	}

	@Override
	public void update(long frameTime) {
		super.update(frameTime);
		if (messageManager.isRefreshMessageDetail()) {
			messageInfo = messageManager.queryMessageDetailInfo(messageInfo);
			refreshMessageDetailData();
			// Cleared only after the rebuild, so a single flag set causes exactly one re-query and
			// rebuild.
			messageManager.resetRefreshMessageDetailFlag();
		}
		updateMessageRemainText();
	}

	private void updateMessageRemainText() {
		// Resets the text and re-aligns it only on a change. Its width can change, for example
		// from "9/100" to "10/100", so the right-bottom alignment must be redone.
		if (msgRemainCount != MessageManager.msgTextCount) {
			msgRemainCount = MessageManager.msgTextCount;
			msgEditTextRemainText.setText(msgRemainCount + "/" + 100);
			LayoutUtil.layout(msgEditTextRemainText, AlignType.RIGHT_BOTTOM, inputBoxBg, AlignType.RIGHT_BOTTOM, -8, 5);
		}
	}

	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		super.onShowAnimationEnd(view);
		// The reply input is placed over inputBoxBg only after the show animation ends, so the
		// screen rect is taken from the window's final position.
		layoutMsgReplyEditText();
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		// A fresh query on every show means a reopened window never reuses an older entry list.
		messageInfo = messageManager.queryMessageDetailInfo(messageInfo);
		refreshMessageDetailData();
	}

	public void setMessageDetailUserInfo(MessageUserInfo messageUserInfo) {
		messageInfo = new MessageInfo(messageUserInfo);
	}

	/**
	 * Removes all existing rows and adds one MsgDetailItemWidget per entry, in list order. An
	 * entry whose sender id equals the current user's id becomes a SendMsg row labelled with the
	 * user's own name. Every other entry becomes a ReceiveMsg row labelled with the partner's
	 * name. Building each row also clears that entry's new flag.
	 */
	private void refreshMessageDetailDataImpl() {
		friendId = messageInfo.getMessageUserInfo().getUserId();
		avatarWidget.setAvatarIconById(messageInfo.getMessageUserInfo().getAvatarType(), messageInfo.getMessageUserInfo().getGender());
		nameText.setText(messageInfo.getMessageUserInfo().getUserName());
		// Shows the count in the form "( 3 )" for three entries.
		msgCountText.setText("( " + messageInfo.getMessageEntries().size() + " )");
		msgScrollView.releaseContains();
		for (int i = 0; i < messageInfo.getMessageEntries().size(); ++i) {
			MessageEntry info = messageInfo.getMessageEntries().get(i);
			MsgDetailItemWidget item;
			if (info.getSendUserId() == UserInfo.getInstance().getUserId()) {
				item = new MsgDetailItemWidget(MsgDetailType.SendMsg);
				item.setMsgDetailData(UserInfo.getInstance().getName(), info);
			} else {
				item = new MsgDetailItemWidget(MsgDetailType.ReceiveMsg);
				item.setMsgDetailData(messageInfo.getMessageUserInfo().getUserName(), info);
			}
			msgScrollView.addBoxChild(item);
		}
		msgScrollView.layout();
		layout();
	}

	/**
	 * Keeps the scroll position anchored to the bottom across a rebuild. For example, with
	 * oldHeight 500, oldY -250 and newHeight 600, the container is set to y = 500 - 600 - 250 =
	 * -350, moving the content by the 100 added pixels. It then flicks to (getMinXExtent,
	 * getMaxYExtent). This step runs only when isYFlickAble reports true.
	 */
	private void refreshMessageDetailData() {
		final ScrollView scrollView = msgScrollView;
		final SceneNode container = scrollView.getContainer();
		final float oldX = container.getX();
		final float oldY = container.getY();
		final float oldHeight = container.getHeight();
		refreshMessageDetailDataImpl();
		if (scrollView.isYFlickAble()) {
			final float newHeight = container.getHeight();
			scrollView.setContainerPosition(oldX, oldHeight - newHeight + oldY);
			scrollView.flickTo(scrollView.getMinXExtent(), scrollView.getMaxYExtent());
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP);
		LayoutUtil.layout(avatarWidget, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP, 25, -12);
		LayoutUtil.layout(nameText, AlignType.LEFT_CENTER, avatarWidget, AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(msgCountText, AlignType.LEFT_CENTER, nameText, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(deleteButton, AlignType.LEFT_CENTER, msgCountText, AlignType.RIGHT_CENTER, 15, 0);

		LayoutUtil.layout(inputBoxBg, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 30, 20);
		LayoutUtil.layout(okButton, AlignType.LEFT_CENTER, inputBoxBg, AlignType.RIGHT_CENTER, 35, 0);
		LayoutUtil.layout(msgScrollView, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -80);
		LayoutUtil.layout(msgEditTextRemainText, AlignType.RIGHT_BOTTOM, inputBoxBg, AlignType.RIGHT_BOTTOM, -8, 5);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (closeButton == button) {
			exitMessageDetailWindow();
		} else if (okButton == button) {
			// Sends the trimmed dialog text after UIUtil.limitString to friendId. It then records
			// the recipient and passes an empty string to sendMsgToHandle.
			messageManager.sendMessageToOtherUserRequest(friendId, UIUtil.limitString(HUB.activity.getMessageInputDialog().getMessageReply().trim()));
			messageManager.setSendToUserInfo(messageInfo.getMessageUserInfo());
			messageManager.sendMsgToHandle("");
		} else if (deleteButton == button) {
			// Removes every message of this conversation. The list is rebuilt only when the
			// manager later raises its refresh flag.
			messageManager.deleteAllMessageContextByMessageInfo(messageInfo);
		}
	}

	@Override
	protected boolean onKeyBack() {
		exitMessageDetailWindow();
		return true;
	}

	private void exitMessageDetailWindow() {
		getWindowManager().popWindow();
	}

	private void layoutMsgReplyEditText() {
		// The rect comes from the game layout's getScreenRect for inputBoxBg. The handler receives
		// it as MSG_MESSAGE_INPUT_DIALOG and positions the native input.
		GameLayout gameLayout = (GameLayout) HUB.activity.getGameLayout();
		// place the reply edit text over the input box
		HUB._handler.obtainMessage(FaHandler.MSG_MESSAGE_INPUT_DIALOG, gameLayout.getScreenRect(inputBoxBg, 5, 5, 1)).sendToTarget();
	}

	@Override
	protected void onExit() {
		super.onExit();
		hideEditText();
	}

	/**
	 * Repeats the OK path's sendMsgToHandle("") call, then posts the bare handler code 5. It is
	 * called only from onExit.
	 */
	private void hideEditText() {
		messageManager.sendMsgToHandle("");
		HUB._handler.sendEmptyMessage(5);
	}

	/**
	 * Selects the name and body colours of a row.
	 */
	public enum MsgDetailType {
		SendMsg, ReceiveMsg,
	}

	/**
	 * One list row holding the name, wrapped message body, date and time, with a divider along the
	 * bottom.
	 */
	class MsgDetailItemWidget extends AbstractWidget {
		private PlainText dateText;
		private PlainText timeText;
		private Sprite lineSprite;
		private PlainText detailNameText;
		private PlainText msgContextText;

		public MsgDetailItemWidget(MsgDetailType type) {
			// Both row types share this setup: wrap at 630 px with a 25 px line margin, so long
			// bodies grow downward instead of widening the row.
			DrawPrefference drawPrefference = new DrawPrefference();
			drawPrefference.setLineWrap(true);
			drawPrefference.setWrapedWidth(630);
			drawPrefference.setLineMargin(25);
			// Only the two enum cases assign detailNameText and msgContextText.
			switch (type) {
			case SendMsg:
				detailNameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xFFEB6100));
				msgContextText = FontManager.getInstance().getTextPool()
						.getPlainText(new FontStyle("arial_0", 20, false, 0xFF917F5A), drawPrefference);
				break;
			case ReceiveMsg:
				detailNameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xFF1E8CA5));
				msgContextText = FontManager.getInstance().getTextPool()
						.getPlainText(new FontStyle("arial_0", 20, false, 0xFF2C1D05), drawPrefference);
				break;
			default:
				break;
			}
			dateText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xFF8D8C89));
			timeText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xFF8D8C89));
			lineSprite = new Sprite("ui/common/line");
			// 684 - 24 = 660 px, the same as the row width below.
			lineSprite.setWidth(684 - 24);
			addChild(detailNameText);
			addChild(msgContextText);
			addChild(dateText);
			addChild(timeText);
			addChild(lineSprite);
			// The 50 px height is only a placeholder; setMsgDetailData replaces it with the
			// wrapped body height.
			setWidthHeight(684 - 24, 50);
		}

		public void setMsgDetailData(String userName, MessageEntry msgDetailInfo) {
			detailNameText.setText(userName + ":");
			msgContextText.setText(msgDetailInfo.getMsgEntry());
			dateText.setText(MessageManager.formatSendDate(msgDetailInfo.getSendTimeStamp()));
			timeText.setText(MessageManager.formatSendTime(msgDetailInfo.getSendTimeStamp()));
			// Leaves 40 px for the name line and divider. For example, a body 60 px tall gives a
			// row 100 px tall.
			setHeight(msgContextText.getHeight() + 40);
			layoutMsgDetailContext();
			// Showing an entry marks it as read, so each rebuild of the list marks every listed
			// entry as read.
			closeMessageNewFlag(msgDetailInfo);
		}

		private void closeMessageNewFlag(MessageEntry msgDetailInfo) {
			// Writes back only entries that are still new, so later rebuilds make no repeat
			// updates.
			if (msgDetailInfo.isNewMsg()) {
				msgDetailInfo.setNewMsg(false);
				messageManager.updateMessageEntry(msgDetailInfo);
			}
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			layoutMsgDetailContext();
		}

		/**
		 * Name at top-left, body under the name, date at top-right with time to its left, and
		 * divider centred on the bottom edge.
		 */
		private void layoutMsgDetailContext() {
			LayoutUtil.layoutToParent(detailNameText, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 5, -5);
			LayoutUtil.layout(msgContextText, AlignType.LEFT_TOP, detailNameText, AlignType.LEFT_BOTTOM, 3, -5);
			LayoutUtil.layoutToParent(dateText, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -5, -5);
			LayoutUtil.layout(timeText, AlignType.RIGHT_TOP, dateText, AlignType.LEFT_TOP, -5, 0);
			LayoutUtil.layoutToParent(lineSprite, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		}
	}
}
