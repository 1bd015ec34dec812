/*
 * Pops up another player's profile: stats, portrait, career text, equipped items and an add-friend
 * button. setUserInfo fills every widget from a PlayerInfo and decides whether the add-friend
 * button can be touched. The add-friend click either shows a notice that the friend list is full,
 * or sends a friend request over RPC, starts a waiting window and disables the button. The close
 * button pops this window from the window manager.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.ui.widget.PackageUserImage;
import com.calvitor.fa.application.ui.widget.PackageUserProperty;
import com.calvitor.fa.application.ui.widget.UserCareerText;
import com.calvitor.fa.application.ui.widget.UserEquipedEquipments;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FriendDetailWindow extends JumpOutWindow implements BaseButton.ClickListener {
	
	private PlayerInfo _playerInfo;
	private NinePatch _background = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/friend/friend_detail_bg"), 2);
	private BitmapButton _closeButton;
	private BitmapButton _addFriendButton;
	
	private PackageUserProperty _userProperty; 
	private PackageUserImage _userImage;
	private UserCareerText _userCareerText;
	private UserEquipedEquipments _userEquipedEquipments;
	
	public FriendDetailWindow(String name, float width, float high) {
		super(name, width, high);
		_background.setStretchPadding(30);
		_background.setWidth(578.0f);
		_closeButton = new BitmapButton("ui/setting/message_reply_close_a", "ui/setting/message_reply_close_b");
		_addFriendButton = genAddFriendButton();
		_closeButton.setClickListener(this);
		_addFriendButton.setClickListener(this);
		
		_userProperty = new PackageUserProperty();
		_userImage = new PackageUserImage();
		_userCareerText = new UserCareerText(2);
		_userEquipedEquipments = new UserEquipedEquipments(null);
		
		
		addChild(_background);
		addChild(_closeButton);
		addChild(_addFriendButton);
		addChild(_userProperty);
		addChild(_userImage);
		addChild(_userCareerText);
		addChild(_userEquipedEquipments);
	}	
	
	/**
	 * The two PlainTexts carry the same label and differ only in colour; both go to
	 * TwoTextBgButton along with three background textures.
	 */
	private BitmapButton genAddFriendButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_addfriend));
		PlainText textDisable = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xff7b7b7b));
		textDisable.setText(HUB.activity.getResources().getString(R.string.button_text_addfriend));
		return new TwoTextBgButton("ui/friend/friend_add_a", "ui/friend/friend_add_b", "ui/friend/friend_add_c", text, textDisable);	
	}
	
	/**
	 * The button is re-enabled only on first use or when a different player id is shown, so after
	 * a sent request it stays disabled when the same player is shown again. The second check must
	 * run after that one, since it disables the button for existing friends and for the user's own
	 * id. For example, after requesting player 42, showing 42 again keeps the button off, while
	 * showing player 7 turns it on unless 7 is already a friend.
	 */
	public void setUserInfo(PlayerInfo playerInfo) {
		
		long playerId = playerInfo.getId();
		long myId = UserInfo.getInstance()
					.getUserId();
		if(_playerInfo == null || _playerInfo.getId() != playerId){
			_addFriendButton.isTouchable(true);
		}
		final FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
		
		if(friendsManager.isAlreadyFriend(playerId) || playerId == myId){
			_addFriendButton.isTouchable(false);
		}
		
		_playerInfo = playerInfo;
		
		_userProperty.setUserProperty(playerInfo.getAttack(), playerInfo.getDefence(), playerInfo.getLuck(), playerInfo.getMaxHp());
		_userImage.setUserImage(playerInfo);
		_userCareerText.setUserInfo(playerInfo.getName(), playerInfo.getLevel(), playerInfo.getPvpWin(), playerInfo.getBattleScore(), playerInfo.getGS());
		_userEquipedEquipments.setPlayerInfo(playerInfo);
		// Cleared after setPlayerInfo and before the six slot setters refill it from the same
		// player.
		_userEquipedEquipments.clearContent();
		_userEquipedEquipments.setHeadware(playerInfo.getHeadware());
		_userEquipedEquipments.setGlasses(playerInfo.getGlasses());
		_userEquipedEquipments.setCloth(playerInfo.getCloth());
		_userEquipedEquipments.setRing(playerInfo.getRing());
		_userEquipedEquipments.setWing(playerInfo.getWing());
		_userEquipedEquipments.setWeapon(playerInfo.getWeapon());
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_background, AlignType.CENTER, AlignType.CENTER);		
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _background, AlignType.RIGHT_TOP, 
				-4.0f, -1.0f);
		// The equipment block is anchored 25 in and 55 down from the background's top-left, and
		// the stats are placed 215 below the equipment's top. The career text and the button share
		// a column 350 in from the left.
		LayoutUtil.layout(_userEquipedEquipments, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 
				25.0f, -55.0f);
		LayoutUtil.layout(_userProperty, AlignType.LEFT_TOP, _userEquipedEquipments, AlignType.LEFT_TOP, 
				0, -215.0f);
		LayoutUtil.layout(_userImage, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 
				25.0f, 80.0f);
		LayoutUtil.layout(_userCareerText, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 
			350.0f, -70.0f);
		LayoutUtil.layout(_addFriendButton, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 
			350.0f, -268.0f);
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		if(button == _closeButton) {
			// The close button removes this window from the window manager.
			getWindowManager().popWindow();
		} else if(button == _addFriendButton) {
			// Needs setUserInfo to have run, since it reads _playerInfo's id. When the list is
			// full, only a notice is shown and the button stays touchable. Otherwise the request
			// is sent, a waiting window tracks "Friend.request", and the button stays disabled
			// until setUserInfo shows a different player.
			FriendsManager friendsManager = ClientDataManager.getInstance().getFriendsManager();
			if(friendsManager.isFriendsFull()){
				((BaseScene)getScene()).showNotifyWindow(R.string.friends_upto_limit, null);
			} else {
				RpcClient.getInstance().friend.requestFriend(UserInfo.getInstance().getUserId(), _playerInfo.getId());
				HUB.waitingWindowController.startWaitingForRpc("Friend.request");
				_addFriendButton.isTouchable(false);
			}
		}
	}
	
}
