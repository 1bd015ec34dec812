/*
 * Button for buying a damage boost with crystals. It shows the crystal cost and damage gain on two
 * 105×26 panels, a current-damage line above them, or a "Max" label instead. Each frame, update
 * checks the strength-attack manager's refresh flag. When the flag is set, setStrengAttackData
 * rebuilds the view from the world-boss manager's numbers by picking one of three styles.
 * chooseStrengAttackButtonStyle then sets the texts, visibility and touchability before laying the
 * button out again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.StrengAttackManager;
import com.calvitor.fa.application.model.data.WorldBossManager;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class StrengAttackButton extends BitmapButton {
    /**
     * nomal shows the cost and is touchable, maxStreng hides both panels and shows "Max", and
     * noInActivity shows the cost but passes false to isTouchable.
     */
    public enum StrengAttackButtonStyle {
        nomal, maxStreng, noInActivity
    }

    /**
     * Cached at construction; chooseStrengAttackButtonStyle and setStrengAttackData still fetch
     * the world-boss manager through ClientDataManager on each call.
     */
    private StrengAttackManager strengAttackManager = ClientDataManager.getInstance().getStrengAttackManager();
    private WorldBossManager worldBossManager = ClientDataManager.getInstance().getWorldBossManager();

    private SceneNode useCrystalNode = new SceneNode();
    private SceneNode dmgNode = new SceneNode();
    private Sprite crystal;
    private PlainText useText;
    private PlainText crystalCountText;
    private PlainText dmgText;
    private PlainText currentDMGText;
    private PlainText maxStreng;

    public StrengAttackButton() {
        super("ui/leaderboard/buff_a", "ui/leaderboard/buff_b", "ui/leaderboard/buff_c");
        useCrystalNode.setWidthHeight(105, 26);
        dmgNode.setWidthHeight(105, 26);
        crystal = new Sprite("ui/leaderboard/c_s");
        useText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 17, true, 0xFF105083));
        useText.setText("Use");
        crystalCountText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 17, true, 0xFF105083));

        dmgText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 17, true, 0xFF2C1D05));
        currentDMGText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 17, true, 0xFF2C1D05));

        maxStreng = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 24, true, 0xFF7B7B7B));
        maxStreng.setText("Max");
        maxStreng.setVisible(false);

        addChild(useCrystalNode);
        addChild(dmgNode);
        // currentDMGText and maxStreng are direct children, so they are placed against the whole
        // button rather than inside a panel.
        addChild(currentDMGText);
        addChild(maxStreng);

        useCrystalNode.addChild(crystal);
        useCrystalNode.addChild(useText);
        useCrystalNode.addChild(crystalCountText);
        dmgNode.addChild(dmgText);
    }

    /**
     * Every number is read fresh on each call. The cost grows with the boosts already bought: with
     * 2 bought and 50 crystals per step the label reads 150. The current-damage line adds the rate
     * to a base of 100 and truncates, so 35.7 becomes "Current DMG 135%". That line is set in
     * every style, including maxStreng.
     */
    public void chooseStrengAttackButtonStyle(StrengAttackButtonStyle style) {
        int crystalNum = ClientDataManager.getInstance().getWorldBossManager().getStrengthWorldBossAttackNeedCrystal();
        float strengAttackRate = ClientDataManager.getInstance().getWorldBossManager().getStrengthAttackRate();
        int strengWorldBossAttackRate = ClientDataManager.getInstance().getWorldBossManager().getStrengthWorldBossAttackRate();
        int dmg = (int)(100+strengAttackRate);
        int strengAttackCount = ClientDataManager.getInstance().getWorldBossManager().getStrengthCount();
        switch (style) {
            case nomal:
                useCrystalNode.setVisible(true);
                dmgNode.setVisible(true);
                maxStreng.setVisible(false);
                isTouchable(true);

                crystalCountText.setText((strengAttackCount+1)*crystalNum + "");
                dmgText.setText("DMG +" + strengWorldBossAttackRate + "%");
                break;
            case maxStreng:
                useCrystalNode.setVisible(false);
                dmgNode.setVisible(false);
                maxStreng.setVisible(true);
                isTouchable(false);
                break;
            case noInActivity:
                useCrystalNode.setVisible(true);
                dmgNode.setVisible(true);
                maxStreng.setVisible(false);
                isTouchable(false);

                crystalCountText.setText((strengAttackCount+1)*crystalNum + "");
                dmgText.setText("DMG +" + strengWorldBossAttackRate + "%");
                break;
        }

        currentDMGText.setText("Current DMG " + dmg + "%");
        layoutSelf();
    }

    @Override
    public void update(long dt) {
        super.update(dt);

        // The flag is reset only after the rebuild, so each time it is raised the view refreshes
        // once.
        if (strengAttackManager.isRefreshViewFlagOn()) {
            setStrengAttackData();
            strengAttackManager.resetRefreshViewFlag();
        }
    }

    /**
     * Outside the activity window the count is not checked, so even at 10 or more boosts the
     * noInActivity style shows a cost. Inside the window, fewer than 10 boosts gives nomal and 10
     * or more gives maxStreng.
     */
    public void setStrengAttackData() {
        int strengAttackCount = ClientDataManager.getInstance().getWorldBossManager().getStrengthCount();
        if (worldBossManager.isWillActivityAndStartStrengAttack() || worldBossManager.isActivityPermit()) {
            if (strengAttackCount < 10) {
                chooseStrengAttackButtonStyle(StrengAttackButtonStyle.nomal);
            } else {
                //显示已经加满
                chooseStrengAttackButtonStyle(StrengAttackButtonStyle.maxStreng);
            }
        } else {
            chooseStrengAttackButtonStyle(StrengAttackButtonStyle.noInActivity);
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(useCrystalNode, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
        LayoutUtil.layoutToParent(dmgNode, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM);
        // Inside useCrystalNode the pieces chain left to right: the "Use" text, then the crystal
        // icon 10 units after it, then the count 10 units after that.
        LayoutUtil.layoutToParent(useText, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 3, -2);
        LayoutUtil.layout(crystal, AlignType.LEFT_CENTER, useText, AlignType.RIGHT_CENTER, 10, 0);
        LayoutUtil.layout(crystalCountText, AlignType.LEFT_CENTER, crystal, AlignType.RIGHT_CENTER, 10, 0);
        LayoutUtil.layoutToParent(dmgText, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 3, 0);
        // The text's bottom-center is anchored to the button's top-center with a 15-unit offset,
        // so the current-damage line sits above the button rather than inside it.
        LayoutUtil.layoutToParent(currentDMGText, AlignType.CENTER_BOTTOM, AlignType.CENTER_TOP, 0, 15);
        // maxStreng's left-center is placed on the button's center, so the label starts at the
        // middle of the button.
        LayoutUtil.layoutToParent(maxStreng, AlignType.LEFT_CENTER, AlignType.CENTER);
    }
}
