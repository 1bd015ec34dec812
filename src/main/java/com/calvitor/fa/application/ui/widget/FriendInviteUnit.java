/*
 * Friend-list row for inviting a friend into the current room, in a 450x75 box holding a head
 * icon, name, level text, an invite button and a bottom separator. setFriend stores the FriendInfo
 * that a click later reads for the receiver id. A click builds a RoomInvitationRequest from the
 * room manager's room id, the current user as sender and that friend as receiver, and queues it.
 * The click then passes false to _inviteButton.isTouchable, and setFriend passes true again.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.RoomInvitationRequest;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.ui.window.RoomWindow;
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
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FriendInviteUnit extends AbstractWidget implements BaseButton.ClickListener {
	private FriendInfo _friendInfo;
	private HeadIconWidget _headIcon;
	private PlainText _name;
	private PlainText _level;
	private BitmapButton _inviteButton;
	private Sprite _separateLine;

	public FriendInviteUnit() {
		_headIcon = new HeadIconWidget(this);

		_name = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 25, false,
								-1));
		_level = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 25, false,
								-1));

		_inviteButton = genInviteButton();
		_inviteButton.setClickListener(this);

		_separateLine = new Sprite("ui/main/chat_b_line");
		_separateLine.setWidth(440);

		setWidthHeight(450, 75);

		addChild(_headIcon);
		addChild(_name);
		addChild(_level);
		addChild(_inviteButton);
		addChild(_separateLine);
	}

	public void setFriend(FriendInfo info) {
		_friendInfo = info;

		_name.setText(info.getUserName());
		// Level text is the lv string resource joined directly to the level number, with no
		// separator added.
		_level.setText(HUB.activity.getResources().getString(R.string.lv) + info.getUserLevel());
		_headIcon.setHeadIcon(ConfigManager.getInstance().getHeadwareIconId(
				info.getHeadwareid(), info.getGender()));

		// Re-enables the invite button each time the row is given a friend, including when the row
		// is reused.
		_inviteButton.isTouchable(true);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// The later offsets are measured from the head icon's right edge: name at +10, level at
		// +225, button at +300, so the columns stay fixed whatever the name length.
		LayoutUtil.layoutToParent(_headIcon, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 5, -2);
		LayoutUtil.layout(_name, AlignType.LEFT_CENTER, _headIcon,
				AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_level, AlignType.LEFT_CENTER, _headIcon,
				AlignType.RIGHT_CENTER, 225, 0);

		LayoutUtil.layout(_inviteButton, AlignType.LEFT_CENTER, _headIcon,
				AlignType.RIGHT_CENTER, 300, 0);
		// The 440-wide separator centred in the 450-wide row leaves 5 pixels on each side.
		LayoutUtil.layoutToParent(_separateLine, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
	}

	/**
	 * Builds a button from three background images and two text references, the first keyed by
	 * RoomInvitationRequest's RoomWindow.INVITE_KEY and the second by
	 * RoomWindow.INVITE_DISABLE_KEY.
	 */
	private BitmapButton genInviteButton() {
		TextReffer text = FontManager.getInstance().getTextPool()
				.createTextReffer(RoomWindow.INVITE_KEY);
		TextReffer textDisable = FontManager.getInstance().getTextPool()
				.createTextReffer(RoomWindow.INVITE_DISABLE_KEY);
		return new TwoTextBgButton("ui/friend/invite_a", "ui/friend/invite_b",
				"ui/friend/invite_c", text, textDisable);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// Only the invite button is handled; clicks from any other widget are ignored.
		if (button == _inviteButton) {
			long senderId = UserInfo.getInstance().getUserId();
			long receiverId = _friendInfo.getUserid();
			long roomId = ClientDataManager.getInstance().getRoomManager()
					.getRoomId();
			RoomInvitationRequest req = new RoomInvitationRequest(roomId,
					senderId, receiverId);
			// The request is queued with RequestResponseManager, and the button is made
			// untouchable at once, without waiting for a response.
			RequestResponseManager.getInstance().addRequest(req);
			_inviteButton.isTouchable(false);
		}
	}
}
