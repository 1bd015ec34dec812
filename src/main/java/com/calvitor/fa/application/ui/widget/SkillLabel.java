package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.scene.flat.Sprite;

/**
 * A small picture (half the button's size) over a hero of a skill the hero used this turn.
 */
public class SkillLabel extends Sprite {
	private static final float SCALE = 0.5f;

	public static enum SkillType {
		skill, plane
	}

	/**
	 * skillId is the skill's PlayerActionType value (combo, separate, power up); a plane takes
	 * none.
	 */
	public void showSkill(SkillType type, int skillId) {
		String name;
		if (type == SkillType.plane) {
			name = "ui/battle/aircraft";
		} else if (skillId == BattleModel.PlayerActionType.PLAYER_COMBO.getValue()) {
			name = "ui/battle/combo";
		} else if (skillId == BattleModel.PlayerActionType.PLAYER_SEPARATE.getValue()) {
			name = "ui/battle/shotgun";
		} else {
			name = "ui/battle/bash";
		}
		setTexture(HUB.textureManager.getTextureByName(name));
		setWidthHeight(getWidth() * SCALE, getHeight() * SCALE);
	}
}
