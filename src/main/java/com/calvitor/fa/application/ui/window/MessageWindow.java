/*
 * Full-screen window with two tabs, messages and notices, each showing a 730x380 content widget
 * inside a spliced frame. Each frame, update reloads a tab's content from its manager whenever
 * that manager's refresh-view flag is on, then resets the flag. On entering, the window switches
 * to the notice tab if there is a new notice, otherwise to the message tab if there is a new
 * message, so notices take precedence. The close button and the back key both leave through
 * CommonUIBar.returnToLastScene.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.data.NoticeManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.MessageContentWidget;
import com.calvitor.fa.application.ui.widget.NoticeContentWidget;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

@SuppressWarnings("HardCodedStringLiteral")
public class MessageWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Tab ids used both to create the tab units and to select them with showSelectTab.
	 */
	public static final String MESSAGE_TAB = "Message";
	public static final String NOTICE_TAB = "Notice";

	private MessageManager messageManager = ClientDataManager.getInstance().getMessageManager();
	private NoticeManager noticeManager = ClientDataManager.getInstance().getNoticeManager();
	private BitmapButton closeButton;
	private Sprite bg;

	private TabView tabView;
	private MessageContentWidget messageWidget;
	private NoticeContentWidget noticeWidget;
	/**
	 * These statics read resources when the class is initialised, so HUB.activity must be set
	 * before MessageWindow is first loaded.
	 */
	public static final String REPLY_KEY = HUB.activity.getResources().getString(R.string.Message_reply);
	public static final String DETAIL_KEY = HUB.activity.getResources().getString(R.string.Message_detail);

	public MessageWindow(String id) {
		super(id);
		closeButton = genBackButton();
		closeButton.setClickListener(this);

		bg = new Sprite("ui/common/common_bg");
		SpliceBackground sb = new SpliceBackground("ui/message/message_bg_top","ui/message/message_bg_down","ui/message/message_bg_l",
				"ui/message/message_bg_r","ui/friend/friends_m",730,380,784,437,"TopButtomSplice");
		sb.setOffset(5);

		tabView = new HorizontalUpTabView(sb, 0, -20, 80, -23, 10);
		TabView.TabUnit messageUnit = tabView.new TabUnit(MESSAGE_TAB);
		TabView.TabUnit noticeUnit = tabView.new TabUnit(NOTICE_TAB);

		// tab button selected and no selected
		TabButton messageTabButton = new TextBgTabButton("ui/message/message_messgae_b", "ui/message/message_messgae_a", "ui/message/message_messgae_c");
		TabButton noticeTabButton = new TextBgTabButton("ui/message/message_notice_b", "ui/message/message_notice_a", "ui/message/message_notice_c");
		messageUnit.setButton(messageTabButton);
		noticeUnit.setButton(noticeTabButton);

		// tab content
		messageWidget = new MessageContentWidget(730, 380);
		noticeWidget = new NoticeContentWidget(730, 380);
		// tab content title
		messageWidget.setMessageContentWidgetTitle(HUB.activity.getResources().getString(R.string.Message_title));
		noticeWidget.setNoticeContentWidgetTitle(HUB.activity.getResources().getString(R.string.Notice_title));
		messageUnit.setContent(messageWidget);
		noticeUnit.setContent(noticeWidget);

		tabView.addTab(messageUnit);
		tabView.addTab(noticeUnit);

		// Width follows the spliced background, and height is fixed at 480 px.
		tabView.setWidthHeight(sb.getWidth(), 480);
		// The message tab is the default until onEnter finds a new notice or message.
		tabView.showSelectTab(MESSAGE_TAB);

		addChild(bg);
		addChild(tabView);
		addChild(closeButton);
		FontStyle totalAwardFontStyle = new FontStyle("arial_0", 24, true, 0xFFEB6100);
		// Registers REPLY_KEY and DETAIL_KEY as pooled constant texts, each keyed by its own
		// localized string. This runs again every time a MessageWindow is constructed.
		FontManager.getInstance().getTextPool().addContant(REPLY_KEY, totalAwardFontStyle, REPLY_KEY);

		FontStyle DETAILFontStyle = new FontStyle("arial_0", 24, true, 0xFF105083);
		FontManager.getInstance().getTextPool().addContant(DETAIL_KEY, DETAILFontStyle, DETAIL_KEY);
	}

	private void refreshMessageWidgetData() {
		// Hands the manager's full message list to the tab widget, which redraws from it.
		messageWidget.setMessageContentWidgetData(messageManager.getMessages());
	}
	
	private void  refreshNoticeWidgetData(){
		noticeWidget.setNoticeContentWidgetData(noticeManager.getServerNotices());
	}

	@Override
	public void update(long frameTime) {
		super.update(frameTime);
		// Each manager's flag is checked on its own, so one frame can refresh both tabs.
		if (messageManager.isRefreshViewFlagOn()) {
			refreshMessageWidgetData();
			messageManager.resetRefreshViewFlag();
		}
		if(noticeManager.isRefreshViewFlagOn()){
			refreshNoticeWidgetData();
			noticeManager.resetRefreshViewFlag();
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// bg is stretched to the full window size before it is aligned, and the close button is
		// placed relative to it.
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layoutToParent(tabView, AlignType.CENTER, AlignType.CENTER, 0, 3);
	}

	@Override
	protected boolean onKeyBack() {
		CommonUIBar.returnToLastScene();
		return true;
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// Only the close button is handled here. The tab buttons are not given this listener in
		// this class.
		if (button == closeButton) {
			CommonUIBar.returnToLastScene();
		}
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		// If both flags are set, the notice tab wins. If neither is set, the current tab is kept.
		if(noticeManager.isHaveNewNoticeFlag()){
			tabView.showSelectTab(NOTICE_TAB);
		}else if(messageManager.isHavaNewMessageFlag()){
			tabView.showSelectTab(MESSAGE_TAB);
		}
	}
}
