/*
 * Builds a full-parent overlay whose chat panel slides between y = −height and a given y, listing
 * chat log entries in a scroll view. The background, scroll list, input ChatWidget, fast-chat
 * button and fast-chat list sit in chatView, which is anchored bottom-right for room chat and
 * bottom-left for game chat. showChatWidget toggles the panel: a 0.3 s slide, then a
 * MSG_ROOM_MESSAGE carrying the chat input's screen rectangle is posted to HUB._handler.
 * hideChatWidget hides that input and slides back out. The two boolean flags track the animations
 * and keep a hide from starting twice.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.FaHandler;
import com.calvitor.fa.application.model.data.BaseChatManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

/**
 * Handles clicks from its own close and fast-chat buttons in onButtonClick.
 */
public class RoomChatWidget extends AbstractWidget implements BaseButton.ClickListener {

	/**
	 * Exposes each constant's numeric code through getValue; this widget itself compares the
	 * constants directly.
	 */
	public enum ChatType {
		RoomChat(1), GameChat(2);

		private int value;

		private ChatType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private ImageView chatView;
	private ScrollBarViewWithVisibleCheck chatScrollView;

	private BitmapButton closeButton;
	private NinePatch chatBg;
	private ChatWidget chatWidget;

	private FastChatButton fastChatButton;
	private FastChatWidget fastChatWidget;

	/**
	 * isChatWidgetShow becomes true only when the show slide ends and false in
	 * hideChatWidgetToEnd. isStartHideChatWidgetAnimation is true from a hide request until
	 * hideChatWidgetToEnd runs or a new show starts, and it blocks repeated hides.
	 */
	boolean isChatWidgetShow;
	boolean isStartHideChatWidgetAnimation;

	private BaseChatManager chatManager;
	private ChatType currentChatType;

	/**
	 * The chat type fixes both the fast-chat phrases loaded from chatManager and, in layoutSelf,
	 * which corner the panel uses.
	 */
	public RoomChatWidget(ChatType chatType, BaseChatManager chatManager) {
		this.chatManager = chatManager;

		this.currentChatType = chatType;
		chatBg = NinePatch.create9P(
				HUB.textureManager.getTextureByName("ui/main/chat_b_bgf"), 0);
		chatBg.setStretchPadding(19, 40, 19, 64);
		chatBg.setWidthHeight(420, 403);

		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Auto,
				ScrollView.BoundsBehavior.StopAtBounds, 1400f);
		chatScrollView = new ScrollBarViewWithVisibleCheck(param,
				ScrollBarView.ScrollBarType.vertical, 1);
		chatScrollView.setWidthHeight(400, 300);
		chatScrollView.getVerticalBar().hideBackground();

		fastChatButton = new FastChatButton();
		fastChatButton.modifyTouchAreaWithAdditionalValue(8, 8);
		// onButtonClick tells clicks apart by identity, comparing against closeButton and the
		// fast-chat button's up and down buttons.
		fastChatButton.setClickListener(this);

		fastChatWidget = new FastChatWidget();
		fastChatWidget.setVisible(false);
		fastChatWidget.setFastChatData(chatManager.getConfigChatTableValue(chatType));

		// chatView is sized to the background, so layoutSelf aligns the whole panel as one block.
		chatView = new ImageView(chatBg.getWidth(), chatBg.getHeight());
		closeButton = new BitmapButton("ui/main/chat_b_close_a",
				"ui/main/chat_b_close_b");
		chatWidget = new ChatWidget(chatManager);
		chatWidget.setFastChatWidget(fastChatWidget);
		chatWidget.setFastChatButton(fastChatButton);
		closeButton.setClickListener(this);
		// Any touch down or up outside chatView starts a hide, so tapping elsewhere closes the
		// panel.
		chatView.addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchUpOutside(WidgetTouchEvent event,
					AbstractWidget from) {
				hideChatWidget();
				return super.onTouchUpOutside(event, from);
			}

			@Override
			public boolean onTouchDownOutSide(WidgetTouchEvent event,
					AbstractWidget from) {
				hideChatWidget();
				return super.onTouchDownOutSide(event, from);
			}
		});
		// The overlay returns true for touch down and up-inside on itself, marking those touches
		// as handled.
		addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchDown(WidgetTouchEvent event,
					AbstractWidget from) {
				return true;
			}

			@Override
			public boolean onTouchUpInside(WidgetTouchEvent event,
					AbstractWidget from) {
				return true;
			}
		});
		chatView.addChild(chatBg);
		chatView.addChild(fastChatButton);
		chatView.addChild(chatWidget);

		chatView.addChild(chatScrollView);
		chatView.addChild(fastChatWidget);
		chatView.addChild(closeButton);
		addChild(chatView);
	}

	/**
	 * Empties the log and re-lays out the scroll view, then clears and hides the input and starts
	 * the hide animation.
	 */
	public void resetRoomChatWidget() {
		chatScrollView.getContainer().clearChildren();
		chatScrollView.layout();
		hideEditText();
		hideChatWidget();
	}

	private void showEditText() {
		layoutMsgEditText();
	}

	private void layoutMsgEditText() {
		GameLayout gameLayout = (GameLayout) HUB.activity.getGameLayout();
		HUB._handler.obtainMessage(FaHandler.MSG_ROOM_MESSAGE,
				gameLayout.getScreenRect(chatWidget.getChatInput(), 20, 20, 0))
				.sendToTarget();
	}

	/**
	 * Clears the typed text, then asks the handler to hide the input with MSG_HIDE_ROOM_MSG_INPUT.
	 */
	private void hideEditText() {
		this.chatWidget.clearChatValue();
		HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_ROOM_MSG_INPUT);
	}

	public void clearChatInput() {
		this.chatWidget.clearChatValue();
	}

	/**
	 * Rebuilds the log. If the list scrolls vertically, it shifts the container by the height
	 * change, then flicks to the max Y extent. Example: a container at y 0 that grows from 300 to
	 * 360 is moved to y = 300 − 360 + 0 = −60 before the flick.
	 */
	public void updateChatLog() {
		ScrollView scrollView = chatScrollView;
		SceneNode container = scrollView.getContainer();
		float x = container.getX();
		float y = container.getY();
		float oldHeight = container.getHeight();
		refreshChatLogImpl(currentChatType);
		if (scrollView.isYFlickAble()) {
			float newHeight = container.getHeight();
			scrollView.setContainerPosition(x, oldHeight - newHeight + y);
			scrollView.flickTo(scrollView.getMinXExtent(),
					scrollView.getMaxYExtent());
		}
	}

	/**
	 * Rebuilds every item from scratch. RoomChat reads the room manager's chat log, not the
	 * chatManager given to the constructor; GameChat reads chatManager. Null entries are skipped,
	 * and a null list leaves the container empty without a layout.
	 */
	private void refreshChatLogImpl(ChatType chatType) {
		chatScrollView.getContainer().clearChildren();
		List<ChatLogInfo> infos = null;
		if (chatType == ChatType.RoomChat) {
			infos = ClientDataManager.getInstance().getRoomManager()
					.getRoomChatManager().getChatLogInfos();
		} else if (chatType == ChatType.GameChat) {
			infos = this.chatManager.getChatLogInfos();
		}
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				ChatLogInfo info = infos.get(i);
				if (info != null) {
					ChatLogItem item = new ChatLogItem(info);
					chatScrollView.addBoxChild(item);
					item.layout();
				}
			}
			chatScrollView.layout();
		}
	}

	/**
	 * A call while the panel is shown starts a hide instead of a show.
	 */
	public void showChatWidget(final float endY) {
		if (isChatWidgetShow) {
			hideChatWidget();
		} else {
			showChatWidgetImpl(endY);
		}
	}

	/**
	 * Killing this widget's tweens first lets a show interrupt a running hide, and clearing the
	 * hide flag lets a later hide start. The sequence snaps y to −height, then moves to endY in
	 * 0.3 s; only on END does it show the input and set isChatWidgetShow.
	 */
	private void showChatWidgetImpl(final float endY) {
		setVisible(true);
		HUB.tweenManager.killTarget(this);
		isStartHideChatWidgetAnimation = false;
		Timeline
				.createSequence()
				.push(
						Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y).target(
								-this.getHeight()))
				.push(
						Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y, 0.3f).target(endY)
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type,
											BaseTween<?> source) {
										if (type == TweenCallback.END) {
											showEditText();
											isChatWidgetShow = true;
										}
									}
								}).setCallbackTriggers(TweenCallback.ANY)).start(
						HUB.tweenManager);
	}

	public boolean isChatWidgetShow() {
		return isChatWidgetShow;
	}

	/**
	 * Ignored while a hide is already running. The input is hidden at once, then y slides from its
	 * current value to −height over 0.3 s, and hideChatWidgetToEnd finishes on END.
	 */
	public void hideChatWidget() {
		if (!isStartHideChatWidgetAnimation) {
			isStartHideChatWidgetAnimation = true;
			hideEditText();
			HUB.tweenManager.killTarget(this);
			Timeline
					.createSequence()
					.push(
							Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y).target(
									getY()))
					.push(
							Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y, 0.3f)
									.target(-this.getHeight())
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type,
												BaseTween<?> source) {
											if (type == TweenCallback.END) {
												hideChatWidgetToEnd();
											}
										}
									}).setCallbackTriggers(TweenCallback.ANY)).start(
							HUB.tweenManager);
		}
	}

	/**
	 * Sets the final hidden state and can also be called directly to hide without animation: hides
	 * the input, makes the widget invisible, parks it at y = −height and clears both flags.
	 */
	public void hideChatWidgetToEnd() {
		hideEditText();
		setVisible(false);
		this.setPositionY(-this.getHeight());
		isStartHideChatWidgetAnimation = false;
		isChatWidgetShow = false;
	}

	/**
	 * Takes the parent's full size, so it needs a parent when laid out. The panel corner depends
	 * on currentChatType, and the other children are placed relative to chatView's edges, e.g. the
	 * scroll view at offset (0, −40) from the top centre.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		this.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		if (currentChatType == ChatType.RoomChat) {
			LayoutUtil.layoutToParent(chatView, AlignType.RIGHT_BOTTOM,
					AlignType.RIGHT_BOTTOM);
		} else if (currentChatType == ChatType.GameChat) {
			LayoutUtil.layoutToParent(chatView, AlignType.LEFT_BOTTOM,
					AlignType.LEFT_BOTTOM);
		}
		LayoutUtil.layoutToParent(chatBg, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(chatScrollView, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP, 0, -40);
		LayoutUtil.layoutToParent(chatWidget, AlignType.RIGHT_BOTTOM,
				AlignType.RIGHT_BOTTOM, -5, 5);
		LayoutUtil.layoutToParent(fastChatButton, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM, 5, 12);
		LayoutUtil.layoutToParent(closeButton, AlignType.RIGHT_TOP,
				AlignType.RIGHT_TOP, -10, -2);
		LayoutUtil.layout(fastChatWidget, AlignType.LEFT_TOP, chatScrollView,
				AlignType.LEFT_TOP, -5, 0);
	}

	/**
	 * The up button switches fastChatButton to downChat and shows the fast-chat list, and the down
	 * button reverses both; other buttons do nothing here.
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == closeButton) {
			hideChatWidget();
		} else if (button == fastChatButton.getUpFastChatButton()) {
			this.fastChatButton
					.choseFastChatButtonType(FastChatButton.FastChatButtonType.downChat);
			this.fastChatWidget.setVisible(true);
		} else if (button == fastChatButton.getDownFastChatButton()) {
			this.fastChatButton
					.choseFastChatButtonType(FastChatButton.FastChatButtonType.upChat);
			this.fastChatWidget.setVisible(false);
		}
	}

}
