/*
 * Battle skill button whose normal and "_not" textures come from the skill name under
 * "ui/battle/", and whose updateSkill refreshes every action button through GameMenu.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.ui.window.GameMenu;

public class BaseSkillButton extends SkillButton {
	private static final String SKILL_PATH = "ui/battle/";
	private GameMenu gameMenu;
	public BaseSkillButton(String skillName, GameMenu gameMenu) {
		
		super(SKILL_PATH + skillName, SKILL_PATH + skillName + "_not", "ui/battle/prop_1", "ui/battle/prop_2");
		this.gameMenu = gameMenu;
		modifyTouchAreaWithAdditionalValue(3, 3);
	}
	@Override
	public void updateSkill() {
		gameMenu.updateActionButtons();
	}


}
