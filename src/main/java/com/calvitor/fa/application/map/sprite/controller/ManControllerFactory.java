/*
 * Picks the hero controller for a new hero: a GuideManController while GuideManager reports a
 * teaching battle step, otherwise a plain ManController.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.model.Player;

public class ManControllerFactory {
	public static ManController getManController(BasePlayStageController controller, Player player,
			HeroSprite sprite){
		return GuideManager.getInstance().inTeachBattleStep() ? new GuideManController(controller, player, sprite)
				: new ManController(controller, player, sprite);
	}
}
