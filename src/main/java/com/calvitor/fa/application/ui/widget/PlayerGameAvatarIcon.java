/*
 * Clickable battle avatar made of a head background, head image, frame, a hidden dead overlay, an
 * HP bar and a level text. The HP bar fill differs for the viewer's own group. All parts are laid
 * out once in the constructor, chained from the background. updateBlood moves the bar and switches
 * to the dead overlay at zero hp. A click opens the friend detail window for the user's own
 * player, or for the info given via setPlayerInfo depending on battle mode and group.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PlayerGameAvatarIcon extends BaseButton implements BaseButton.ClickListener {

    private Player player;
    /**
     * The id and group are copied at construction, so later changes on the Player object do not
     * reach getPlayerId or getGroup.
     */
    private long playerId;
    private int group;
    private boolean isMyGroup;

    private Sprite _headBg;
    private Sprite _headIcon;
    private Sprite _headFg;

    private Sprite _headDead;

    private ProgressBar _bloodBar;

    private PlainText levelText;
    private PlayerInfo _playerInfo;

    /**
     * 创建
     */
    public PlayerGameAvatarIcon(Player player, int headImageId, boolean isMyGroup) {
        this.player = player;
        this.playerId = player.getId();
        this.group = player.getGroup();

        this.isMyGroup = isMyGroup;
        _headBg = new Sprite("ui/battle/game_head_a");
        _headIcon = new Sprite("ui/equipment/icon/" + headImageId);
        // The negative x scale mirrors the head image horizontally while shrinking it to 0.28.
        _headIcon.setScale(-0.28f, 0.28f);
        _headFg = new Sprite("ui/battle/game_head_b");
        _headDead = new Sprite("ui/battle/game_head_c");
        _headDead.setVisible(false);
        if (isMyGroup) {
            _bloodBar = new ProgressBar("ui/battle/game_head_blood_bg", "ui/battle/game_head_blood_a");
        } else {
            _bloodBar = new ProgressBar("ui/battle/game_head_blood_bg", "ui/battle/game_head_blood_b");

        }

        levelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 16, false, 0xff000000));
        levelText.setText(HUB.activity.getResources().getString(R.string.lv) + player.getLevel());

        addChild(_headBg);
        addChild(levelText);
        addChild(_headIcon);
        addChild(_headFg);
        addChild(_headDead);
        addChild(_bloodBar);


        // Width is the frame plus the bar side by side and height is the frame's, set before the
        // background is laid out against this widget.
        setWidthHeight(_headFg.getWidth() + _bloodBar.getWidth(), _headFg.getHeight());

        LayoutUtil.layoutToParent(_headBg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);

        LayoutUtil.layout(_headFg, AlignType.CENTER, _headBg, AlignType.CENTER);

        // The bar sits to the right of the background, bottom-aligned with a y offset of 10, and
        // the level text is then stacked on top of the bar.
        LayoutUtil.layout(_bloodBar, AlignType.LEFT_BOTTOM, _headBg, AlignType.RIGHT_BOTTOM, 0, 10);

        LayoutUtil.layout(levelText, AlignType.LEFT_BOTTOM, _bloodBar, AlignType.LEFT_TOP, 0 ,1);

        LayoutUtil.layout(_headDead, AlignType.RIGHT_TOP, _headBg, AlignType.RIGHT_TOP);

        // The head image is centered on the frame, which is itself centered on the background.
        LayoutUtil.layout(_headIcon, AlignType.CENTER, _headFg, AlignType.CENTER);

        setOnTouchListener();

        setClickListener(this);
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        _playerInfo = playerInfo;
    }

    @SuppressWarnings("deprecation")
    protected void setOnTouchListener() {
        ButtonTouchListener touchListener = new ButtonTouchListener(this);
        addOnTouchListener(touchListener);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

    }

    public int getGroup() {
        return group;
    }

    public long getPlayerId() {
        return playerId;
    }

    /**
     * The percent is applied as given. At hp 0 or below the frame is swapped for the dead overlay;
     * a later positive hp only moves the bar and leaves the overlay shown.
     */
    public void updateBlood(int hp, float pecent) {
        _bloodBar.setPercent(pecent);
        if (hp <= 0) {
            setDeadHead();
        }
    }

    public void setDeadHead() {
        _headFg.setVisible(false);
        _headDead.setVisible(true);
    }

    @Override
    public String toString() {
        return "PlayerGameAvatarIcon [playerId=" + playerId + ", group=" + group + "]";
    }

    @Override
    public void onButtonClick(AbstractWidget abtractWidget) {

        UserInfo userInfo = UserInfo.getInstance();
        // The user's own icon always opens their own player info from UserInfo, whatever the
        // battle mode.
        if (playerId == userInfo.getUserId()) {
            PlayerInfo playerInfo = userInfo.getPlayerInfo();
            showFriendDetailWindow(playerInfo);
        } else {
            LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
            // Other players open in any mode except PVE, and in PVE only if they are in the
            // viewer's group. Nothing opens if setPlayerInfo was never called.
            if (battleInfo.getBattleMode() != BattleModel.BattleMode.PVE_MODE || isMyGroup) {
                if (_playerInfo != null) {
                    showFriendDetailWindow(_playerInfo);
                }
            }
        }
    }

    private void showFriendDetailWindow(PlayerInfo playerInfo) {
        // The window is fetched by name from WindowFactory and cast, then filled before being
        // pushed.
        FriendDetailWindow friendDetailWindow = (FriendDetailWindow) WindowFactory.getWindow("FriendDetailWindow");
        friendDetailWindow.setUserInfo(playerInfo);
        HUB.getCurrWindowManager().pushWindow(friendDetailWindow);
    }

    public Player getPlayer() {
        return player;
    }
}
