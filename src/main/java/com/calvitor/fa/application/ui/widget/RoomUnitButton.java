/*
 * Draws one seat of a room as a pressable button and turns a RoomUnitInfo into what the seat
 * shows: the roomClose sprite for a disabled slot, nothing for an empty one, or a scaled player
 * figure with shadow, name, level and a master or ready badge. setRoomUnitButtonData first sets
 * the slot-level view through setSlotState, then, once player info is loaded, fills the labels,
 * rebuilds the figure and sets _roomState to into, which picks the branch layoutSelf uses. The
 * RoomManager fetched at construction gives the master id and sends slot on/off requests on click.
 * A nested chat bubble shows a message above the level label and fades itself out.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.widgetbean.RoomSlot;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class RoomUnitButton extends BitmapButton implements BaseButton.ClickListener {
    /**
     * into means a player is shown in the seat, wait an enabled but empty slot, close a disabled
     * slot; layoutSelf switches on it.
     */
    public enum RoomState {
        into, wait, close
    }

    private Sprite masterOrReady;
    private Sprite playerShade;
    private SceneNode playerSeat;
    private PlainText playerName;
    private PlainText playerLevel;
    private Sprite roomClose;
    private PlayerFigureSprite playerFigure;
    private RoomUnitInfo roomUnitInfo;
    private RoomManager roomManager;
    /**
     * Only ever set to wait, close or into, and only read by layoutSelf to choose positions.
     */
    private RoomState _roomState;
    /**
     * Passed unchanged as the slot number of the turn-on and turn-off requests sent from
     * onButtonClick.
     */
    private int slotIndex;
    private ChatPopWidget chatPopWidget;

    public RoomUnitButton(int slotIndex) {
        super("ui/main/room_1", "ui/main/room_hl");
        this.slotIndex = slotIndex;
        // With the anchor at the centre and the position at half the size, each sprite covers the
        // button's own box from zero to its width and height.
        mDefaultSprite.setAnchorPoint(0.5f, 0.5f);
        mPressedSprite.setAnchorPoint(0.5f, 0.5f);
        mDefaultSprite.setPosition(mDefaultSprite.getWidth() / 2, mDefaultSprite.getHeight() / 2);
        mPressedSprite.setPosition(mDefaultSprite.getWidth() / 2, mDefaultSprite.getHeight() / 2);
        // initRoomUnit must run before addChildItems, which adds the nodes it creates; reversing
        // them would add null children.
        initRoomUnit();
        addChildItems();
        setClickListener(this);
    }

    private void initRoomUnit() {

        roomManager = ClientDataManager.getInstance().getRoomManager();
        roomClose = new Sprite("ui/main/unlock");
        roomClose.setVisible(false);
        _roomState = RoomState.wait;
        playerSeat = new SceneNode();
        // The figure is drawn at 70% and sits centred near the bottom; layoutSelf moves it again
        // once a player is shown.
        playerSeat.setScale(0.7f);
        playerSeat.setPosition(mDefaultSprite.getWidth() / 2, 10);


        playerShade = new Sprite("ui/main/Shadow");

        masterOrReady = new Sprite("ui/main/room_master");
        masterOrReady.setVisible(false);

        // Both labels start empty and hidden and only become visible through setPlayFigureVisible
        // once player info is ready.
        playerLevel = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 25, true, 0xFF312003));
        playerLevel.setText("");
        playerLevel.setVisible(false);

        playerName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xFF312003));
        playerName.setText("");
        playerName.setVisible(false);

        chatPopWidget = new ChatPopWidget();
        chatPopWidget.setVisible(false);
    }
    /**
     * The slot view is set first, so an enabled occupied slot whose player info is not yet loaded
     * still shows its badge but no figure or labels. Once info is ready the badge is set again
     * from the player id: master gets the master badge, otherwise state 1 shows ready, state 0
     * hides it, and any other state keeps what setSlotState left. The master's labels use one
     * color and every other player's a second.
     */
    public void setRoomUnitButtonData(RoomUnitInfo roomUnitInfo) {
        this.roomUnitInfo = roomUnitInfo;
        setSlotState();
        if (roomUnitInfo.isPlayerInfoReady()) {
            if (roomUnitInfo.getPlayerInfo().getId() == roomManager.getRoomMasterId()) {
                setMasterView();
                playerName.setColor(0xFF312003);
                playerLevel.setColor(0xFF312003);
            } else {
                playerName.setColor(0xFFEB6100);
                playerLevel.setColor(0xFFEB6100);
                if (roomUnitInfo.getRoomSlot().getState() == 1) {
                    setReadyView();
                } else if (roomUnitInfo.getRoomSlot().getState() == 0) {
                    clearMasterOrReadyView();
                }
            }
            playerName.setText(roomUnitInfo.getPlayerInfo().getName());
            // Builds the level label as the localised lv string, a space, then the level number.
            playerLevel.setText(HUB.activity.getResources().getString(R.string.lv)+" " + roomUnitInfo.getPlayerInfo().getLevel() + "");
            setPlayer(roomUnitInfo.getPlayerInfo());

            setPlayFigureVisible();
            _roomState = RoomState.into;
            // layoutSelf is called directly so the into positions apply at once after the state
            // change.
            layoutSelf();
        }

    }

    /**
     * Disabled slots and empty ones (user id -1) reset the whole view first; an occupied enabled
     * slot only gets its badge set here and leaves _roomState as it was, since
     * setRoomUnitButtonData sets into once player info arrives.
     */
    private void setSlotState() {
        RoomSlot slotInfo = roomUnitInfo.getRoomSlot();
        if (!slotInfo.isEnable()) {
            resetRoomUnitView();
            roomClose.setVisible(true);
            _roomState = RoomState.close;
        } else if (slotInfo.getUserID() == -1) {
            resetRoomUnitView();
            roomClose.setVisible(false);
            playerSeat.setVisible(false);
            _roomState = RoomState.wait;
        } else {
            long userid = slotInfo.getUserID();
            if (userid == roomManager.getRoomMasterId()) {
                setMasterView();
            } else if (slotInfo.getState() == 1) {
                setReadyView();
            } else {
                clearMasterOrReadyView();
            }
        }
    }

    /**
     * Builds a fresh figure on each call and hides the figure's own name and level, because this
     * button shows its own labels. Clearing the seat first keeps just one shadow and one figure in
     * it when data is refreshed, with the shadow added before the figure.
     */
    private void setPlayer(PlayerInfo player) {
        playerFigure = new PlayerFigureSprite(player);
        playerFigure.getPlayerName().setVisible(false);
        playerFigure.getPlayerLevel().setVisible(false);
        playerSeat.clearChildren();
        playerSeat.addChild(playerShade);
        playerSeat.addChild(playerFigure);
    }

    /**
     * Hides everything, empties the labels and returns to wait, then lays out again; roomUnitInfo
     * is kept, so resetRoomUnitButton is the one that also drops the data.
     */
    private void resetRoomUnitView() {
        roomClose.setVisible(false);
        playerSeat.setVisible(false);
        playerName.setText("");
        playerLevel.setText("");
        clearMasterOrReadyView();
        _roomState = RoomState.wait;
        layout();
    }

    public void resetRoomUnitButton() {
        resetRoomUnitView();
        roomUnitInfo = null;
    }

    public RoomUnitInfo getRoomUnitInfo() {
        return roomUnitInfo;
    }

    /**
     * The master and ready badges share one sprite, so only one can show; each call swaps its
     * texture by name.
     */
    private void setMasterView() {
        masterOrReady.setTexture(HUB.textureManager.getTextureByName("ui/main/room_master"));
        masterOrReady.setVisible(true);
    }

    private void clearMasterOrReadyView() {
        masterOrReady.setVisible(false);
    }

    private void setReadyView() {
        masterOrReady.setTexture(HUB.textureManager.getTextureByName("ui/main/room_slot_ready"));
        masterOrReady.setVisible(true);
    }

    private void addChildItems() {
        addChild(playerSeat);
        addChild(masterOrReady);
        addChild(playerName);
        addChild(playerLevel);
        addChild(roomClose);
        addChild(chatPopWidget);
    }
    private void setPlayFigureVisible(){
        roomClose.setVisible(false);
        playerSeat.setVisible(true);
        playerLevel.setVisible(true);
        playerName.setVisible(true);
    }

    /**
     * Forwards to the nested bubble, which restarts its fade every time a message comes in.
     */
    public void showChatPop(String value){
        chatPopWidget.shwoPopChat(value);
    }
    /**
     * Only the into branch positions the seat, its shadow and the chat bubble; wait and close lay
     * out the same labels and badge identically. The shadow is placed inside playerSeat, its
     * parent after setPlayer, 10 below the seat's bottom edge, and the bubble's bottom sits 5 from
     * the top of the level label.
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        switch (_roomState) {
            case into:
                LayoutUtil.layoutToParent(playerSeat, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 20);
                LayoutUtil.layoutToParent(playerShade, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, -10);
                LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -40);
                LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel, AlignType.CENTER_BOTTOM, 0, 0);
                LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, 10, 10);
                LayoutUtil.layout(chatPopWidget,AlignType.CENTER_BOTTOM,playerLevel,AlignType.CENTER_TOP,0,-5);
                break;
            case wait:
                LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -40);
                LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel, AlignType.CENTER_BOTTOM, 0, 0);
                LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, 10, 10);
                break;
            case close:
                LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -40);
                LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel, AlignType.CENTER_BOTTOM, 0, 0);
                LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, 10, 10);
                break;
        }
    }

    /**
     * A background sprite with a wrapping white text line; its first size is the background's
     * texture size, kept in popWidth and popHeight as the minimum bubble size.
     */
    class ChatPopWidget extends AbstractWidget {
        private Sprite popBg;
        private PlainText text;
        private int popWidth;
        private int popHeight;

        public ChatPopWidget() {
            popBg = new Sprite("ui/main/chat_s_bg");
            popWidth = (int) popBg.getWidth();
            popHeight = (int) popBg.getHeight();

            DrawPrefference prefference = new DrawPrefference();
            prefference.setLineWrap(true);
            // Text wraps at 170 units wide, with 20 between lines.
            prefference.setWrapedWidth(170);
            prefference.setLineMargin(20);
            text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xFFFFFFFF),prefference);
            text.setText("");
            addChild(popBg);
            addChild(text);
            setAnchorPoint(0.5f, 0.5f);
            setWidthHeight(popBg.getWidth(), popBg.getHeight());
        }

        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            LayoutUtil.layoutToParent(popBg,AlignType.LEFT_BOTTOM,AlignType.LEFT_BOTTOM);
            LayoutUtil.layout(text,AlignType.LEFT_CENTER,popBg,AlignType.LEFT_CENTER,5,0);
        }
        /**
         * After setting the text, the background grows to the text plus 20 on each axis when the
         * text is wider or taller than the original bubble, and returns to the original size when
         * it is smaller on both axes. If one axis equals the original and the other is smaller,
         * neither branch runs and the background keeps its previous size. For example, with a 200
         * by 60 bubble, text 240 by 40 gives 260 by 60.
         */
        public void shwoPopChat(String value){
            setVisible(true);
            text.setText(value);
            if(text.getWidth() >popWidth|| text.getHeight()>popHeight){
                popBg.setWidthHeight(text.getWidth()+20,text.getHeight()+20);
            }else if(text.getWidth()<popWidth&&text.getHeight()<popHeight){
                popBg.setWidthHeight(popWidth,popHeight);
            }
            // The widget takes the background's new size so the anchor-centred layout of the
            // parent uses the real bubble.
            setWidthHeight(popBg.getWidth(),popBg.getHeight());
            // This 10, 5 offset differs from the 5, 0 in layoutSelf and lasts until the next
            // layout pass.
            LayoutUtil.layout(text,AlignType.LEFT_CENTER,popBg,AlignType.LEFT_CENTER,10,5);

            // Stops any fade still running on this bubble, so a new message starts from the
            // beginning instead of being hidden by the old timeline's end callback.
            HUB.tweenManager.killTarget(this);
            buildPopSequence(this).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    // ANY triggers deliver every event, but only END, about 3.5 seconds after
                    // start, hides the bubble.
                    if (type == TweenCallback.END) {
                        setVisible(false);
                    }

                }
            }).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
        }

        // 气泡淡入，停留后淡出
        private Timeline buildPopSequence(SceneNode target) {
            // Alpha is set to 0 at once, rises to 1 over 0.5 s, holds for 2.5 s and drops to 0
            // over 0.5 s.
            Timeline shake = Timeline.createSequence()
                    .push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0))
                    .push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, 0.5f).target(1).ease(Quart.INOUT))
                    .pushPause(2.5f)
                    .push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, 0.5f).target(0).ease(Quart.INOUT));
            return shake;
        }

    }

    /**
     * Only the pressed and disabled sprites are toggled; the default sprite is never hidden here.
     * Switching to the current state does nothing, and the old state's sprite is hidden before the
     * new one is shown.
     */
    @Override
    public void switchState(WidgetState newState) {
        if (state != newState) {
            switch (state) {
                case PRESSED:
                    mPressedSprite.setVisible(false);
                    break;
                case SELECTED:
                    mPressedSprite.setVisible(false);
                    break;
                case DISABLED:
                    mDisabledSprite.setVisible(false);
                default:
                    break;
            }
            switch (newState) {
                case PRESSED:
                    mPressedSprite.setVisible(true);
                    break;
                case SELECTED:
                    mPressedSprite.setVisible(true);
                    break;
                case DISABLED:
                    mDisabledSprite.setVisible(true);
                default:
                    break;
            }
            state = newState;
        }
    }

    /**
     * Does nothing before data is set or after a reset. On a usable slot with loaded player info
     * it opens the friend detail window for that player. On any slot that is not usable, only the
     * room master acts: a disabled slot is asked to turn on, an enabled one to turn off.
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        if (roomUnitInfo != null) {
            if (roomUnitInfo.isRoomSlotCanUse()) {
                if (roomUnitInfo.isPlayerInfoReady()) {
                    FriendDetailWindow friendDetailWindow = (FriendDetailWindow)WindowFactory.getWindow("FriendDetailWindow");
                    friendDetailWindow.setUserInfo(roomUnitInfo.getPlayerInfo());
                    HUB.getCurrWindowManager().pushWindow(friendDetailWindow);
                }
            } else {
                if (!roomUnitInfo.getRoomSlot().isEnable() && roomManager.isMyUserRoomMaster()) {
                    roomManager.getRoomSendRequestUtil().sendRoomTurnOnSlotRequest(slotIndex);
                } else if (roomUnitInfo.getRoomSlot().isEnable() && roomManager.isMyUserRoomMaster()) {
                    roomManager.getRoomSendRequestUtil().sendRoomTurnOffSlotRequest(slotIndex);
                }
            }
        }
    }
}
