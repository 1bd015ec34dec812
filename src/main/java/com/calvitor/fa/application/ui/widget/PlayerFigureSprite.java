/*
 * Scene node for a player figure: an animation sprite plus a name label and a level label that
 * carries a level image. Human players get a ShowManAnimationSprite built from their info, and
 * others get a monster sprite by player type; both start in "standby". setDirection mirrors the
 * whole node and flips the labels back so their text still reads correctly.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.ShowManAnimationSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

/**
 * 角色形象精灵
 */
public class PlayerFigureSprite extends SceneNode {

    private PlayerInfo playerInfo;
    private FlashAnimationSprite flashSprite;
    /**
     * Used as the x scale of the node: -1 mirrors it, while 1 turns both the node and the labels
     * back to normal scale. It stays 0 until setDirection is called.
     */
    private int direction;


    private PlainText playerName;
    private PlainText playerLevel;
    private Sprite levelImageView;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int slot;

    public PlayerFigureSprite(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        if (playerInfo.getPlayerType() == PlayerInfo.TYPE_HUMAN) {
            flashSprite = new ShowManAnimationSprite(playerInfo);
        } else {
            flashSprite = SpriteManager.getInstance().createMonsterAnimationSprite(playerInfo.getPlayerType());
        }
        flashSprite.initDefaultActions();
        flashSprite.playAction("standby");

        playerName = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("arial_0", 24, true, 0xffffffff));
        // An anchor x of 0.5 centers the name horizontally on its position, which keeps it
        // centered under mirroring.
        playerName.setAnchorPoint(0.5f, 0f);

        int levelColor = 0xfffff409;
        playerLevel = FontManager.getInstance().getTextPool()
                .getPlainText(new FontStyle("comic_0", 24, true, levelColor));
        playerLevel.setAnchorPoint(0.5f, 0f);

        levelImageView = new Sprite("ui/common/lv_on");
        levelImageView.setAnchorPoint(0.5f, 0);
        // The level image is a child of the level text, so it moves and flips with that text.
        playerLevel.addChild(levelImageView);
        addChildItems();

        // World bosses get their labels higher, with the name at y 10 and the level at -20; others
        // use -30 and -60. In both cases the level sits 30 below the name.
        layoutChild(playerInfo);

    }

    public void layoutChild(PlayerInfo playerInfo) {
        if (PlayerUtil.isWorldBoss(playerInfo)) {
            playerName.setPosition(0, 10);
            playerLevel.setPosition(0, -20);
        } else {
            playerName.setPosition(0, -30);
            playerLevel.setPosition(0, -60);
        }
    }

    private void addChildItems() {
        addChild(flashSprite);
        addChild(playerName);
        addChild(playerLevel);
    }

    public void playFlashAction(String action) {
        flashSprite.playAction(action);
    }

    public FlashAnimationSprite getFlashAnim() {
        return flashSprite;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // The x scale also flips every child, which is why the labels get a matching -1 scale to
        // cancel it.
        setScale(this.direction, 1);

        //反旋转名字和等级
        if (this.direction == -1) {
            playerName.setScale(-1.0f, 1.0f);
            playerLevel.setScale(-1.0f, 1.0f);
        } else {
            playerName.setScale(1.0f, 1.0f);
            playerLevel.setScale(1.0f, 1.0f);
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setPlayerName(String name) {
        playerName.setText(name);
    }

    public void setPlayerLevel(int level) {
        playerLevel.setText(HUB.activity.getResources().getString(R.string.lv) + level);
        // The image is moved to half the new text width each time the text changes, because the
        // width grows with the number of digits.
        levelImageView.setPosition(playerLevel.getWidth()/2, 0);
    }

    public PlainText getPlayerName() {
        return playerName;
    }

    public PlainText getPlayerLevel() {
        return playerLevel;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
