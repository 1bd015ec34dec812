/*
 * Builds the game room screen. It lays out a full-screen background, an 800x404 main view holding
 * the room frame, the member slots and three bottom buttons, and a bottom UI bar, with chat and
 * invite popups that start hidden. Each frame, update checks the room manager's control-button and
 * slot managers for a raised refresh flag, pushes their data into the widgets, then clears the
 * flag. onExit records the current room id, and the next onEnter resets the slot, control and chat
 * widgets only if the room id has changed. The close button and the back key both send an exit
 * request to the server and then leave the room locally.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.ui.widget.RoomControlButtonWidget;
import com.calvitor.fa.application.ui.widget.RoomInviteWidget;
import com.calvitor.fa.application.ui.widget.RoomSlotWidget;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class RoomWindow extends Window implements BaseButton.ClickListener {
	/**
	 * The localized invite label serves as a text-pool key and as the displayed text. It is read
	 * in a static initializer, so HUB.activity must already be set when this class is first
	 * loaded.
	 */
	public static final String INVITE_KEY = HUB.activity.getResources()
			.getString(R.string.button_text_invite);

	/**
	 * The suffix gives the grey style its own pool key while it shows the same label text.
	 */
	public static final String INVITE_DISABLE_KEY = INVITE_KEY + "disable";

	protected Sprite bg;

	/** 内容顶部SceneNode */
	private SceneNode topNode;
	/** 主视图 */
	private ImageView mainView;
	protected CommonUIBar commonUIBar;
	/** 关闭button */
	protected BitmapButton closeButton;
	/** 房间框 */
	private ImageView roomBg;
	/** 房间标题 */
	private Sprite room_bg_title;
	/** 房间控制按钮 */
	private RoomControlButtonWidget roomControlButton;
	/** 房间里成员信息Widget */
	private RoomSlotWidget roomSlotWidget;
	/** 聊天按钮 */
	protected BitmapButton chatButton;
	/** 邀请按钮 */
	protected BitmapButton inviteButton;
	/** ChatWidget */
	private RoomChatWidget roomChatWidget;
	/** InviteWidget */
	private RoomInviteWidget roomInviteWidget;
	/** 镶边背景 */
	private SpliceBackground background;

	/** Room 数据Manager */
	private RoomManager roomManager;

	/**
	 * Room id recorded at the last onExit. It starts at 0, so the first entry resets the view
	 * unless the room id is also 0.
	 */
	private long savedRoomId;

	public RoomWindow(String name) {
		super(name);
		FontStyle fontStyle = new FontStyle("arial_0", 20, true,
				0xff324b01);
		FontStyle disableFontStyle = new FontStyle("arial_0", 20,
				true, 0xff7b7b7b);
		// Registers the invite label twice under different keys, once in dark green and once in
		// grey, so either style can be looked up later.
		FontManager.getInstance().getTextPool()
				.addContant(INVITE_KEY, fontStyle, INVITE_KEY);
		FontManager.getInstance().getTextPool()
				.addContant(INVITE_DISABLE_KEY, disableFontStyle, INVITE_KEY);

		// initItems must run before the listeners are attached, because it is what creates
		// closeButton, chatButton and inviteButton.
		initItems();

		closeButton.setClickListener(this);
		chatButton.setClickListener(this);
		inviteButton.setClickListener(this);
	}

	/**
	 * An override must still assign closeButton, chatButton and inviteButton, because the
	 * constructor attaches listeners to them right after this call.
	 */
	protected void initItems() {
		topNode = new SceneNode();
		// 房间数据Manager
		roomManager = ClientDataManager.getInstance().getRoomManager();
		bg = new Sprite("ui/common/common_bg");
		roomBg = new ImageView(800, 404);
		room_bg_title = new Sprite("ui/main/room_bg_title");
		// 顶部镶边
		background = new SpliceBackground("ui/main/room_bg_up",
				"ui/main/room_bg_up", "ui/main/room_bg_left",
				"ui/main/room_bg_left", "ui/common/room_bg_yellow", 750, 350,
				800, 404, "TopButtomSplice");
		// 上下镶边翻转
		background.setButtomRotate();
		// 左右镶边翻转
		background.setRightRotate();
		background.setOffset(1);
		// 成员控制按钮团
		roomControlButton = new RoomControlButtonWidget();
		// 成员信息框
		roomSlotWidget = new RoomSlotWidget(800, 404);

		closeButton = genBackButton();
		commonUIBar = new CommonUIBar();
		chatButton = new TextBgButton("ui/main/room_chat_a",
				"ui/main/room_chat_b", "ui/main/room_chat");
		inviteButton = new TextBgButton("ui/main/room_invite_a",
				"ui/main/room_invite_b", "ui/main/room_invite");

		roomChatWidget = new RoomChatWidget(RoomChatWidget.ChatType.RoomChat,
				roomManager.getRoomChatManager());
		// Chat is both collapsed and invisible at first; only the chat button's showChatWidget
		// brings it up.
		roomChatWidget.hideChatWidget();
		roomChatWidget.setVisible(false);
		roomInviteWidget = new RoomInviteWidget();
		roomInviteWidget.setVisible(false);

		// mainView copies roomBg's 800x404 size, so children placed by CENTER_TOP inside it line
		// up with the frame.
		mainView = new ImageView(roomBg.getWidth(), roomBg.getHeight());

		addChild(bg);
		addChild(topNode);
		addChild(mainView);

		mainView.addChild(roomBg); // 房间背景
		roomBg.addChild(background); // 房间边框
		roomBg.addChild(room_bg_title); // 房间标题

		mainView.addChild(roomSlotWidget); // 玩家信息框
		mainView.addChild(roomControlButton); // 房间按钮
		mainView.addChild(chatButton); // 聊天按钮
		mainView.addChild(inviteButton); // 邀请按钮

		// These widgets sit directly under the window, not under mainView, so they are laid out
		// against bg and mainView rather than moved with mainView's children.
		addChild(closeButton);
		addChild(roomChatWidget);
		addChild(roomInviteWidget);
		addChild(commonUIBar);
	}

	@Override
	protected boolean onKeyBack() {
		exitRoom();
		return true;
	}

	// 传递信息进来进行刷新界面
	@Override
	public void update(long dt) {
		super.update(dt);
		// 接收房间控制按钮数据
		if (roomManager.getControlButtonManager().isRefreshViewFlagOn()) {
			refreshRoomControlButton(roomManager.getControlButtonManager()
					.getControlButtonState());
			roomManager.getControlButtonManager().resetRefreshViewFlag();
		}
		// 接收房间成员数据
		if (roomManager.getRoomSlotManager().isRefreshViewFlagOn()) {
			refreshRoomView(roomManager.getRoomUnitInfoList(),
					roomManager.getStageId());
			roomManager.getRoomSlotManager().resetRefreshViewFlag();
		}
	}

	private void refreshRoomView(List<RoomUnitInfo> roomUnitInfoList,
			int stageId) {
		// An empty list clears the slots first, and the empty list is still passed on together
		// with stageId.
		if (roomUnitInfoList.size() == 0) {
			roomSlotWidget.resetRoomSlot();
		}
		roomSlotWidget.setRoomSlotWidgetData(roomUnitInfoList, stageId);
	}

	private void refreshRoomControlButton(
			RoomControlButtonWidget.RoomControlButtonType controlButtonState) {
		// A null state leaves the control buttons as they are.
		if (controlButtonState != null) {
			roomControlButton.chooseOperationButtonState(controlButtonState);
		}
	}

	public RoomChatWidget getRoomChatWidget() {
		return roomChatWidget;
	}

	public RoomSlotWidget getRoomSlotWidget() {
		return roomSlotWidget;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Takes the parent's size, so layout needs the window to be attached to a parent.
		float w = getParent().getWidth();
		float h = getParent().getHeight();
		setWidthHeight(w, h);

		bg.setWidthHeight(w, h);
		// topNode covers the area above the bar, and mainView is centered in it.
		topNode.setWidthHeight(w, h - commonUIBar.getHeight());

		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(commonUIBar, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
		LayoutUtil.layout(topNode, AlignType.CENTER_BOTTOM, commonUIBar,
				AlignType.CENTER_TOP);
		LayoutUtil.layout(mainView, AlignType.CENTER, topNode, AlignType.CENTER);

		LayoutUtil.layoutToParent(roomBg, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);
		LayoutUtil.layoutToParent(roomSlotWidget, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);
		LayoutUtil.layoutToParent(room_bg_title, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);
		LayoutUtil.layoutToParent(background, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);

		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg,
				AlignType.RIGHT_TOP, -20, 0);

		// 底部按钮放置
		float bottomButtonPadding = (roomSlotWidget.getWidth()
				- inviteButton.getWidth() - roomControlButton.getWidth() - chatButton
				.getWidth()) / 4;
		LayoutUtil.layout(inviteButton, AlignType.LEFT_BOTTOM, roomSlotWidget,
				AlignType.LEFT_BOTTOM, bottomButtonPadding, 20);
		LayoutUtil.layout(roomControlButton, AlignType.LEFT_CENTER,
				inviteButton, AlignType.RIGHT_CENTER, bottomButtonPadding, 0);
		LayoutUtil.layout(chatButton, AlignType.LEFT_CENTER, roomControlButton,
				AlignType.RIGHT_CENTER, bottomButtonPadding, 0);

		// The popups attach to mainView's bottom corners, chat on the right and invite on the
		// left.
		LayoutUtil.layout(roomChatWidget, AlignType.RIGHT_BOTTOM, mainView,
				AlignType.RIGHT_BOTTOM);
		LayoutUtil.layout(roomInviteWidget, AlignType.LEFT_BOTTOM, mainView,
				AlignType.LEFT_BOTTOM);
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		// Hides chat again each time the window starts to show, so it never reappears from a
		// previous visit.
		roomChatWidget.setVisible(false);
	}

	public void checkUIHint() {
		commonUIBar.checkHint();
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		resetRoomWindow();
	}

	/**
	 * 关闭时记录房间的id
	 */
	@Override
	protected void onExit() {
		// The id is saved before teardown so resetRoomWindow can compare it on the next entry.
		savedRoomId = roomManager.getRoomId();
		roomChatWidget.hideChatWidgetToEnd();
		super.onExit();
	}

	/**
	 * 在进入房间前，判断房间Id是否与上次的id一致，不一致则重置房间界面
	 */
	private void resetRoomWindow() {
		// A different room id means stale slots, buttons and chat, so all three are reset and the
		// chat log is reloaded. The same id keeps the view as it was.
		if (savedRoomId != roomManager.getRoomId()) {
			roomSlotWidget.resetRoomSlot();
			roomControlButton.resetButtonWidget();
			roomChatWidget.resetRoomChatWidget();
			updateChatLog();
		}
	}

	/**
	 * 刷新聊天记录
	 */
	private void updateChatLog() {
		roomChatWidget.updateChatLog();
	}

	/**
	 * 退出房间
	 */
	private void exitRoom() {
		// 向服务器发送退出房间的request
		roomManager.getRoomSendRequestUtil().sendUserExitRoomRequest();
		// 退出房间
		roomManager.leaveRoom();
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == closeButton) {
			exitRoom();
			// 聊天按钮
		} else if (button == chatButton) {
			// Both popups receive mainView's current y as their reference position.
			roomChatWidget.showChatWidget(mainView.getY());
			// 邀请按钮
		} else if (button == inviteButton) {
			roomInviteWidget.showInviteWidget(mainView.getY());
		}
	}
}
