/*
 * Row for an incoming friend request, in a 650x83 box: head icon and name on the left, accept and
 * refuse buttons on the right, and a separator at the bottom. A single onButtonClick handles three
 * sources. Accept either shows a limit notice or sends an accept RPC, refuse sends a drop RPC, and
 * a click reported by the head icon loads that player's info for the current scene. The
 * requester's id comes from the FriendInfo stored by setFriend, so setFriend must run before any
 * click.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.interfaces.RpcFriend;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.scenes.SimpleScene;
import com.calvitor.fa.application.ui.window.FriendsWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FriendRequestUnit extends AbstractWidget implements BaseButton.ClickListener {
	private FriendInfo _friendInfo;
	private HeadIconWidget _headIcon;
	private PlainText _name;
	private BitmapButton _acceptButton;
	private BitmapButton _refuseButton;
	private Sprite _seprateLine;

	public FriendRequestUnit() {
		_headIcon = new HeadIconWidget(this);
		_name = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 25, false,
								-13886202));

		_acceptButton = genAcceptButton();
		_refuseButton = genRefuseButton();
		_acceptButton.setClickListener(this);
		_refuseButton.setClickListener(this);

		_seprateLine = new Sprite("ui/friend/line");

		setWidthHeight(650, 83);

		addChild(_headIcon);
		addChild(_name);
		addChild(_acceptButton);
		addChild(_refuseButton);
		addChild(_seprateLine);
	}

	/**
	 * Both buttons are built the same way, from two background images and a text reference keyed
	 * by a FriendsWindow constant.
	 */
	private BitmapButton genAcceptButton() {
		TextReffer text = FontManager.getInstance().getTextPool()
				.createTextReffer(FriendsWindow.ACCEPT_KEY);
		return new TextBgButton("ui/friend/accept_a", "ui/friend/accept_b",
				text);
	}

	private BitmapButton genRefuseButton() {
		TextReffer text = FontManager.getInstance().getTextPool()
				.createTextReffer(FriendsWindow.REFUSE_KEY);
		return new TextBgButton("ui/friend/refuse_a", "ui/friend/refuse_b",
				text);
	}

	public void setFriend(FriendInfo friendInfo) {
		_friendInfo = friendInfo;
		_name.setText(friendInfo.getUserName());
		_headIcon.setHeadIcon(ConfigManager.getInstance().getHeadwareIconId(
				friendInfo.getHeadwareid(), friendInfo.getGender()));
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// The head icon sits 55 in from the left and the name 10 past its right edge; refuse sits
		// 50 in from the right and accept 20 left of refuse, so the pair stays right-aligned
		// whatever the row width.
		LayoutUtil.layoutToParent(_headIcon, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER, 55, 0);
		LayoutUtil.layout(_name, AlignType.LEFT_CENTER, _headIcon,
				AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layoutToParent(_refuseButton, AlignType.RIGHT_CENTER,
				AlignType.RIGHT_CENTER, -50, 0);
		LayoutUtil.layout(_acceptButton, AlignType.RIGHT_CENTER, _refuseButton,
				AlignType.LEFT_CENTER, -20, 0);
		LayoutUtil.layoutToParent(_seprateLine, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);

	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// Roles are the reverse of the invite row: the current user is the receiver and the listed
		// friend is the sender of the request.
		RpcFriend rpcFriend = RpcClient.getInstance().friend;
		long receiverId = UserInfo.getInstance().getUserId();
		long senderId = _friendInfo.getUserid();

		if (button == _acceptButton) {
			// 检查好友数量是否已达上限
			FriendsManager manager = ClientDataManager.getInstance()
					.getFriendsManager();
			// When the list is full, nothing is sent and no waiting window starts; the notice goes
			// to the current scene, which must be a SimpleScene or the cast throws
			// ClassCastException.
			if (manager.isFriendsFull()) {
				SimpleScene curScene = (SimpleScene) HUB.sceneManager
						.getCurrentScene();
				curScene.showNotifyWindow(R.string.friends_upto_limit, null);
			} else {
				rpcFriend.acceptFriend(receiverId, senderId);
				// Each RPC starts its own waiting key right after it is sent: "Friend.accept",
				// "Friend.drop" or "Player.loadOtherPlayersInfo".
				HUB.waitingWindowController
						.startWaitingForRpc("Friend.accept");
			}
		} else if (button == _refuseButton) {
			// Refuse passes the same receiver and sender order as accept, but with no limit check.
			rpcFriend.dropFriend(receiverId, senderId);
			HUB.waitingWindowController
					.startWaitingForRpc("Friend.drop");
		} else if (button == _headIcon) {
			// Requests info for one player, the requester, as a one-element id array, and passes
			// the current scene as the third argument.
			RpcClient.getInstance().player.loadPlayersInfo(
					UserInfo.getInstance().getUserId(),
					new long[] { _friendInfo.getUserid() },
					HUB.sceneManager.getCurrentScene());
			HUB.waitingWindowController
					.startWaitingForRpc("Player.loadOtherPlayersInfo");
		}

	}
}
