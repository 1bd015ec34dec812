/*
 * Shows one friend row in a list: an online or offline flag, a head icon, the name and level, an
 * add-friend or message button, and a delete button that appears only while the row is selected.
 * Callers set the button type first, then pass a FriendInfo to setFriend. setFriend fills the
 * display and decides whether the add button can be touched. select and unselect toggle the
 * highlight and the delete button, and select also clears the info's new mark. Clicks from the
 * buttons and the head icon come back to onButtonClick, which sends a friend or player RPC and
 * starts a waiting indicator named after the call, or pushes a message window.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.interfaces.RpcFriend;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.model.friend.FriendInfoWithSendAddFriendRequestFlag;
import com.calvitor.fa.application.model.message.MessageUserInfo;
import com.calvitor.fa.application.scenes.SimpleScene;
import com.calvitor.fa.application.ui.window.FriendsWindow;
import com.calvitor.fa.application.ui.window.MessageDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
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
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FriendUnit extends AbstractWidget implements BaseButton.ClickListener,IListItem {

    /**
     * Values for setButtonType. They choose which of the two buttons sharing one slot is shown.
     * Any other value, including the default 0, leaves both buttons' visibility as the constructor
     * left it.
     */
    public static final int BUTTON_TYPE_ADD_FRIEND = 1;
    public static final int BUTTON_TYPE_MESSAGE = 2;

    /**
     * setFriend reads this, so setButtonType must run before setFriend for the add-button check to
     * apply.
     */
    private int _buttonType;
    private boolean _isSelected;

    private HeadIconWidget _headIcon;

    private NinePatch _selectBg;

    private Sprite _onlineFlag;
    private Sprite _offlineFlag;
    private PlainText _name;
    private Sprite _levelTitle;
    private TextView _levelValue;

    private BitmapButton _cancelFriend;

    private Sprite _seprateLine;

    private BitmapButton _addFriendButton;
    private BitmapButton _messageButton;

    /**
     * setFriend sets this. select and onButtonClick dereference it, so they need setFriend to have
     * run first.
     */
    private FriendInfo _friendInfo;

    public FriendUnit() {
        super();

        // The highlight's size also becomes the row's size below: the width is fixed at 650 and
        // the height comes from the nine-patch.
        _selectBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/friend/selected"),2);
        _selectBg.setStretchPadding(45,30);
        _selectBg.setWidth(650);

        _onlineFlag = new Sprite("ui/friend/on-line");
        _offlineFlag = new Sprite("ui/friend/off-line");
        // The head icon is given this unit, and onButtonClick has a branch for it, so tapping the
        // icon loads that player's info.
        _headIcon = new HeadIconWidget(this);
        _name = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, false, 0xFF2C1D06));
        _levelTitle = new Sprite("ui/rank/lv");
        _levelValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
        _cancelFriend = new BitmapButton("ui/friend/friend_delete_a","ui/friend/friend_delete_b");
        _cancelFriend.setClickListener(this);
        _seprateLine = new Sprite("ui/friend/line");

        setWidthHeight(_selectBg.getWidth(),_selectBg.getHeight());

        modifyTouchAreaWithAdditionalValue(0,-12);

        // The delete button stays hidden until select, so it shows only on a selected row.
        _selectBg.setVisible(false);
        _cancelFriend.setVisible(false);

        // Both buttons are always built and added; setButtonType decides which one is visible.
        _addFriendButton = genAddFriendButton();
        _messageButton = genMessageButton();
        _addFriendButton.setClickListener(this);
        _messageButton.setClickListener(this);

        addChild(_selectBg);
        addChild(_onlineFlag);
        addChild(_offlineFlag);
        addChild(_headIcon);
        addChild(_name);
        addChild(_levelTitle);
        addChild(_levelValue);
        addChild(_cancelFriend);
        addChild(_seprateLine);
        addChild(_addFriendButton);
        addChild(_messageButton);
    }

    public void setButtonType(int buttonType) {
        this._buttonType = buttonType;
        if(_buttonType == BUTTON_TYPE_ADD_FRIEND) {
            _addFriendButton.setVisible(true);
            _messageButton.setVisible(false);
        }else if(_buttonType == BUTTON_TYPE_MESSAGE) {
            _addFriendButton.setVisible(false);
            _messageButton.setVisible(true);
        }
    }

    private void online(){
        _onlineFlag.setVisible(true);
        _offlineFlag.setVisible(false);
        _headIcon.online();
    }

    private void offline(){
        _onlineFlag.setVisible(false);
        _offlineFlag.setVisible(true);
        _headIcon.offline();
    }

    public void select(){
        _selectBg.setVisible(true);
        _cancelFriend.setVisible(true);
        _headIcon.hideNewFlag();
        // This also clears the mark on the FriendInfo object, so a later setFriend with the same
        // object hides the new flag.
        _friendInfo.setNew(false);
        _isSelected = true;
    }

    public void unselect(){
        _selectBg.setVisible(false);
        _cancelFriend.setVisible(false);
        _isSelected = false;
    }

    public void setFriend(FriendInfo friend){
        _friendInfo = friend;
        _name.setText(friend.getUserName());
        _levelValue.setText("" + friend.getUserLevel());
        _headIcon.setHeadIcon(ConfigManager.getInstance().getHeadwareIconId(friend.getHeadwareid(),friend.getGender()));
        if(friend.isNew()) {
            _headIcon.showNewFlag();
        }else{
            _headIcon.hideNewFlag();
        }
        // isOnline is an int. Only 1 counts as online; every other value shows the offline flag.
        if(friend.isOnline() == 1) {
        	online();
        }else {
        	offline();
        }
       
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();

        // Only add-friend rows run this check. The button is disabled when the user is already a
        // friend, is the local user, or has already been sent a request. When the first two tests
        // are false, the cast runs, so such a row needs a FriendInfoWithSendAddFriendRequestFlag
        // or a ClassCastException is thrown.
        if(_buttonType == FriendUnit.BUTTON_TYPE_ADD_FRIEND) {

        	long friendUserId = friend.getUserid();
        	long myId = UserInfo.getInstance().getUserId();
        	
            if(fm.isAlreadyFriend(friendUserId) || (friendUserId == myId) || (((FriendInfoWithSendAddFriendRequestFlag)_friendInfo).hasSendAddFriendRequest())) {            	
                _addFriendButton.isTouchable(false);
            }else {
                _addFriendButton.isTouchable(true);
            }
        }
    }

    /**
     * Both generated buttons use the same three background images. They differ only in their text
     * keys, one text for the normal state and one for the disabled state.
     */
    private BitmapButton genAddFriendButton(){
        TextReffer text = FontManager.getInstance().getTextPool().createTextReffer(FriendsWindow.ADD_FRIEND_KEY);
        TextReffer textDisable = FontManager.getInstance().getTextPool().createTextReffer(FriendsWindow.ADD_FRIEND_DISABLE_KEY);
        return new TwoTextBgButton("ui/friend/add_a", "ui/friend/add_b", "ui/friend/add_c", text,textDisable);
    }

    private BitmapButton genMessageButton(){
        TextReffer text = FontManager.getInstance().getTextPool().createTextReffer(FriendsWindow.MESSAGE_KEY);
        TextReffer textDisable = FontManager.getInstance().getTextPool().createTextReffer(FriendsWindow.MESSAGE_DISABLE_KEY);
        return new TwoTextBgButton("ui/friend/add_a", "ui/friend/add_b", "ui/friend/add_c", text,textDisable);
    }


    /* (non-Javadoc)
     * @see com.calvitor.fa.ui.AbstractWidget#layoutSelf()
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(_selectBg, AlignType.CENTER, AlignType.CENTER);
        // The online and offline flags share one spot 25 px in from the left edge, and only one of
        // them is visible at a time.
        LayoutUtil.layout(_onlineFlag, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 25, 0);
        LayoutUtil.layout(_offlineFlag, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 25, 0);
        LayoutUtil.layout(_headIcon, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 55, 0);
        LayoutUtil.layout(_name, AlignType.LEFT_CENTER, _headIcon, AlignType.RIGHT_CENTER,10,0);
        LayoutUtil.layout(_levelTitle, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 345, 0);
        LayoutUtil.layout(_levelValue, AlignType.LEFT_CENTER, _levelTitle, AlignType.RIGHT_CENTER);

        // Both buttons sit in the same slot at 435, so the delete button placed right of the add
        // button also lands right of the message button.
        LayoutUtil.layout(_addFriendButton, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 435, 0);
        LayoutUtil.layout(_messageButton, AlignType.LEFT_CENTER,_selectBg, AlignType.LEFT_CENTER, 435, 0);

        LayoutUtil.layout(_cancelFriend, AlignType.LEFT_CENTER, _addFriendButton, AlignType.RIGHT_CENTER,25,0);
        LayoutUtil.layoutToParent(_seprateLine, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
    }

    /* (non-Javadoc)
     * @see com.calvitor.fa.ui.BaseButton.ClickListener#onButtonClick(com.calvitor.fa.ui.AbstractWidget)
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        RpcFriend rpcFriend = RpcClient.getInstance().friend;
        long userId = UserInfo.getInstance().getUserId();
        long oppositeUserId = _friendInfo.getUserid();
        FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();

        // With a full friend list, only a notice is shown. Otherwise the request is sent, the info
        // is marked as requested and the button is disabled at once, which matches what setFriend
        // would decide on the next fill.
        if(button == _addFriendButton) {
            if(fm.isFriendsFull()) {
            	((SimpleScene)HUB.sceneManager.getCurrentScene()).showNotifyWindow(R.string.friends_upto_limit, null);
            }else{
            	rpcFriend.requestFriend(userId, oppositeUserId);
            	HUB.waitingWindowController.startWaitingForRpc("Friend.request");
            	((FriendInfoWithSendAddFriendRequestFlag)_friendInfo).markSendAddFriendRequest();
            	_addFriendButton.isTouchable(false);	
            }
        }else if(button == _messageButton) {
        	MessageDetailWindow dialog = ((MessageDetailWindow)WindowFactory.getWindow("MessageDetailWindow"));
        	MessageUserInfo mui = new MessageUserInfo(_friendInfo.getUserid(), _friendInfo.getUserName(),  _friendInfo.getGender(), _friendInfo.getHeadwareid());
        	dialog.setMessageDetailUserInfo(mui);
            HUB.getCurrWindowManager().pushWindow(dialog);
        }else if(button == _cancelFriend) {
        	rpcFriend.deleteFriend(userId, oppositeUserId);
        	HUB.waitingWindowController.startWaitingForRpc("Friend.delete");
        }else if(button == _headIcon) {
        	// Requests the info of just this one player, passing the current scene along with the
        	// call.
        	RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(), new long[]{_friendInfo.getUserid()},HUB.sceneManager.getCurrentScene());
            HUB.waitingWindowController.startWaitingForRpc("Player.loadOtherPlayersInfo");
        }
    }

    @Override
    public boolean isSelected() {
        return _isSelected;
    }

}
