/*
 * Draws a world boss's head frame, name, HP text and HP bar, and tracks the one boss Player passed
 * to setWorldBossAvatarViewData. That call swaps in the boss's icon and name and then runs
 * updatePlayerBlood, which must be called again whenever HP or buffs change. Two bars share one
 * frame texture and sit on the same spot. Only one is visible at a time, chosen by the boss's weak
 * coefficient, and both receive the same fill, so switching between them never shows an old value.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossAvatarView extends ImageView {

    /**
     * Stays null until setWorldBossAvatarViewData runs; updatePlayerBlood dereferences it, so that
     * call must come first.
     */
    private Player worldBossPlayer;
    private final float MIN_CLAMP_HP_PERCENT = 0.05f;

    private Sprite headBg;
    private Sprite headIcon;
    private Sprite headFgNomal;
    private Sprite headFgWarning;
    private ProgressBar blueBloodBar;
    private ProgressBar redBloodBar;
    private PlainText nameText;
    private PlainText bloodText;

    private Sprite strengthAttackFlag;

    public WorldBossAvatarView() {
        super(300, 40);

        headBg = new Sprite("ui/battle/game_head_a");
        headIcon = new Sprite("ui/equipment/icon/101");
        headIcon.setScale(0.28f, 0.28f);
        headFgNomal = new Sprite("ui/battle/game_head_b");
        headFgWarning = new Sprite("ui/battle/game_head_an");
        headFgWarning.setVisible(false);

        blueBloodBar = new ProgressBar("ui/battle/blood_worldboss3", "ui/battle/blood_worldboss2");
        // This 0.6 fill only shows until the first call to updatePlayerBlood replaces it.
        blueBloodBar.setPercent(0.6f);
        redBloodBar = new ProgressBar("ui/battle/blood_worldboss3", "ui/battle/blood_boss_red");
        nameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 16, false, 0xFF000000));
        bloodText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 12, false, 0xFFffffff));
        strengthAttackFlag = new Sprite("ui/battle/strength_attack_flag");
        strengthAttackFlag.setVisible(false);

        addChild(headBg);
        addChild(headIcon);
        addChild(headFgNomal);
        addChild(headFgWarning);
        addChild(blueBloodBar);
        addChild(redBloodBar);
        addChild(nameText);
        addChild(bloodText);
        addChild(strengthAttackFlag);
    }

    public void setWorldBossAvatarViewData(Player _player) {
        worldBossPlayer = _player;

        // The config maps the boss's player type to a monster image id, which replaces the
        // placeholder icon texture using the same path scheme.
        int iconId = ConfigManager.getInstance().getMonsterImageId(_player.getPlayerType());
        headIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + iconId));
        nameText.setText(_player.getName());

        updatePlayerBlood();
    }

    public void showStrengthAttackBuffer() {
        strengthAttackFlag.setVisible(true);
    }

    public void resetStrengthAttackBuffer() {
        strengthAttackFlag.setVisible(false);
    }

    public void updatePlayerBlood() {

        // Casting both values to float avoids integer division, so 300 of 10000 gives 0.03 rather
        // than 0, which clampHpPercent then raises to 0.05. A max HP of 0 gives NaN or Infinity
        // instead of an exception.
        float hp = (float) worldBossPlayer.getHp() / (float) worldBossPlayer.getMaxHp();
        bloodText.setText("HP " + worldBossPlayer.getHp() + " / " + worldBossPlayer.getMaxHp());

        // A weak coefficient above 1.0 switches to the red bar and the warning frame; a
        // coefficient at or below 1.0 switches both back, which also undoes setWorldBossHpWarning.
        if (worldBossPlayer.getPlayerBuff().getWeakCoefficient() > 1.0f) {
            headFgWarning.setVisible(true);
            blueBloodBar.setVisible(false);
            redBloodBar.setVisible(true);
        } else {
            headFgWarning.setVisible(false);
            blueBloodBar.setVisible(true);
            redBloodBar.setVisible(false);
        }

        blueBloodBar.setPercent(clampHpPercent(hp));
        redBloodBar.setPercent(clampHpPercent(hp));
    }

    // keeps a small but non-zero hp visible on the bar
    private float clampHpPercent(float hp) {
        // Zero and negative values pass through unchanged, so the bar only empties once hp reaches
        // 0; a value such as 0.2 is also returned as it is.
        if (hp < MIN_CLAMP_HP_PERCENT && hp > 0.0f) {
            hp = MIN_CLAMP_HP_PERCENT;
        }
        return hp;
    }

    /**
     * Shows the warning frame directly; the next call to updatePlayerBlood sets it again from the
     * weak coefficient.
     */
    public void setWorldBossHpWarning() {
        headFgWarning.setVisible(true);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        LayoutUtil.layoutToParent(headBg, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
        LayoutUtil.layout(headIcon, AlignType.CENTER, headBg, AlignType.CENTER);
        LayoutUtil.layout(headFgNomal, AlignType.CENTER, headBg, AlignType.CENTER);
        LayoutUtil.layout(headFgWarning, AlignType.CENTER, headBg, AlignType.CENTER);
        LayoutUtil.layout(blueBloodBar, AlignType.LEFT_BOTTOM, headBg, AlignType.RIGHT_BOTTOM, 10, 0);
        // The red bar is centered on the blue bar's left edge, so swapping bars keeps the same
        // position.
        LayoutUtil.layout(redBloodBar, AlignType.LEFT_CENTER, blueBloodBar, AlignType.LEFT_CENTER);
        LayoutUtil.layout(nameText, AlignType.LEFT_BOTTOM, blueBloodBar, AlignType.LEFT_TOP, 0, 2);
        LayoutUtil.layout(bloodText, AlignType.LEFT_CENTER, nameText, AlignType.RIGHT_CENTER, 10, 0);
        LayoutUtil.layout(strengthAttackFlag, AlignType.RIGHT_BOTTOM, blueBloodBar, AlignType.RIGHT_TOP, -5, 0);
    }
}
