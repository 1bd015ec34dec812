/*
 * Potion variant of SkillButton with fixed textures and a 0.7 factor, its touch area enlarged by 3
 * on each axis.
 */
package com.calvitor.fa.application.ui.widget;

/**
 * 药水技能按钮
 */

public class PotionSkillButton extends SkillButton {

    private static final String POTION_BASE_PATH = "ui/main/";

    public PotionSkillButton() {
        super(POTION_BASE_PATH + "2", POTION_BASE_PATH + "2", "ui/battle/prop_1",
                "ui/battle/prop_2", "ui/main/personal_left_potion", 0.7f);
        modifyTouchAreaWithAdditionalValue(3f, 3f);
    }

    /**
     * For example, frame 3 and front 5 give "ui/main/3" and "ui/main/power_5f".
     */
    public void setPotionSkillTexture(int skillFrame, int skillFront) {
        setSkillTexture(POTION_BASE_PATH + skillFrame, POTION_BASE_PATH + "power_" + skillFront + "f");
    }
}
