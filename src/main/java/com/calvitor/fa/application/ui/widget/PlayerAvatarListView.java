/*
 * Shows one avatar icon per battle player in an 800 by 100 strip. Left-group icons run leftward
 * from the center and all other icons run rightward. initPlayerAvatarView rebuilds the icons from
 * a player list, resolving each image id from config tables, and it needs setPlayStageControl to
 * have been called first for the group check. Lookups by player id scan the children, and HP
 * updates go to the matching icon.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.MobInfo;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class PlayerAvatarListView extends ImageView {

    private BasePlayStageController playStageControl;
    /**
     * Gap between the center line and the first icon on each side, added on top of the fixed 14.
     */
    private float avatarIconPadding;

    public PlayerAvatarListView() {
        super(800, 100);
    }

    public void setPlayStageControl(BasePlayStageController playStageControl) {
        this.playStageControl = playStageControl;
    }

    public void setAvatarIconPadding(float avatarIconPadding) {
        this.avatarIconPadding = avatarIconPadding;
    }

    /**
     * Scans the children one by one and casts each to PlayerGameAvatarIcon, so only such icons may
     * be added to this view. Returns null when there are no children or no id matches.
     */
    public PlayerGameAvatarIcon findPlayerIconById(long playerId) {
        if (getChildren() != null) {
            for (int i = 0; i < getChildren().size(); i++) {
                PlayerGameAvatarIcon head = (PlayerGameAvatarIcon)getChildren().get(i);
                if (head.getPlayerId() == playerId) {
                    return head;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public String findPlayerNameByPlayerId(long playerId) {
        PlayerGameAvatarIcon head = findPlayerIconById(playerId);
        // Returns an empty string rather than null when the id is not found.
        return head != null ? head.getPlayer().getName() : "";
    }

    public void updatePlayerHp(long playerId, int hp, float hpPercent) {
        PlayerGameAvatarIcon head = findPlayerIconById(playerId);
        if (head != null) {
            head.updateBlood(hp, hpPercent);
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        layoutPlayIcon();
    }

    public void initPlayerAvatarView(List<Player> players) {
        // Old icons are removed first, so calling this again replaces the strip instead of
        // appending to it.
        clearChildren();
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            String playModelId;

            // 构建头像图标id
            int iconId = 0;
            if (player.getPlayerType() == PlayerInfo.TYPE_HUMAN) {

                // For humans the config key is the headwear id plus "_1" for boys or "_2" for
                // girls. For example, headwear 305 on a girl gives "305_2". Any other gender
                // leaves the key null and it is still looked up.
                int headwearId = player.getHeadwareId();
                if (player.getGender() == Player.GENDER_BOY) {
                    playModelId = headwearId + "_" + "1";
                } else if (player.getGender() == Player.GENDER_GIRL) {
                    playModelId = headwearId + "_" + "2";
                } else {
                    playModelId = null;
                }
                EquipmentsImage eqImgData = (EquipmentsImage) ConfigManager.getInstance()
                        .getConfigEntryByKey("cfg_equipments_image", playModelId);
                iconId = Integer.valueOf(eqImgData.getIconid());
            } else {
                MobInfo mobInfo = (MobInfo) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_info", Integer.valueOf(player.getPlayerType()));
                // Mobs whose mob type is 2 get no icon, so they take no position in the strip.
                if (2 == mobInfo.getMobType()) {
                    continue;
                }
                iconId = ConfigManager.getInstance().getMonsterImageId(player.getPlayerType());
            }

            // Reads the local group from playStageControl for every player, which fails if
            // setPlayStageControl was never called.
            int myGroupId = playStageControl.getBattleController().getMyGroupId();
            boolean isMyGroup = player.getGroup() == myGroupId;
            PlayerGameAvatarIcon icon = new PlayerGameAvatarIcon(player, iconId, isMyGroup);
            addChild(icon);

            // The float cast avoids integer division. For example, hp 30 and max 120 gives 0.25
            // before the value goes through clampHpPercent.
            float pecent = (float) player.getHp() / player.getMaxHp();
            pecent = HeroController.clampHpPercent(pecent);
            // Applying the initial HP here means a player who is already at 0 hp shows the dead
            // head at once.
            icon.updateBlood(player.getHp(), pecent);
        }
        layoutPlayIcon();
    }

    /**
     * 按分组排列头像图标
     */
    public void layoutPlayIcon() {

        // Separate counters for each side make each group pack outward from the center
        // independently.
        int index0 = 0;
        int index1 = 0;
        if (getChildren() != null) {
            for (int i = 0; i < getChildren().size(); i++) {
                PlayerGameAvatarIcon playerIcon = (PlayerGameAvatarIcon)getChildren().get(i);
                if (playerIcon.getGroup() == Player.GROUP_LEFT) {
                    // The icon's right-top corner goes left of center-top by padding + 14 + index
                    // × (width + 7). For example, padding 10 and width 90 put the first icon at
                    // -24 and the second at -121. The other side mirrors this with positive
                    // offsets.
                    LayoutUtil.layoutToParent(playerIcon, AlignType.RIGHT_TOP, AlignType.CENTER_TOP,
                            -(avatarIconPadding + 14 + index0 * (playerIcon.getWidth() + 7)), -15);
                    index0++;
                } else {
                    LayoutUtil.layoutToParent(playerIcon, AlignType.LEFT_TOP, AlignType.CENTER_TOP,
                            (avatarIconPadding + 14 + index1 * (playerIcon.getWidth() + 7)), -15);
                    index1++;
                }
            }
        }
    }
}
