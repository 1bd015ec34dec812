package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;

/**
 * The little boar the boar boss summons (and the guide's targets): a butt that knocks its targets
 * back with a burst of dust.
 */
public class BoarBrotherController extends MonsterController {

	public BoarBrotherController(BasePlayStageController stageController, Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
		effectDir = "battlemap/effect/boar/";
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// The attack is played outside the hero states, so it returns to standby by itself.
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}

	/**
	 * The butt lands 0.5 s into the attack: the model takes the damage, then each target reels
	 * in the dust and shows its loss, and the skill ends.
	 */
	@Override
	public void singleAttack(AbstractDamageHealDataUnit[] damages) {
		super.singleAttack(damages);
		HUB.soundManager.playSound(Sounds.snd_24);
		strike(damages, "smoke", "special_under_attack", 0.5f);
	}
}
