/*
 * Animation sprite for the world boss, whose resources are found under id WORLD_BOSS. It sets up
 * six actions and sets a repeat count of one on five of them, leaving standby as its animation was
 * loaded.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class WorldBossAnimationSprite  extends MonsterAnimationSprite {
	public WorldBossAnimationSprite() {
		super(WORLD_BOSS);
	}

	@Override
	public void initDefaultActions() {
		initAction(WorldBossActions.ATTACK_BEAT_GROUND);
		initAction(WorldBossActions.ATTACK_ROAR);
		initAction("standby");
		initAction(WorldBossActions.SPECIAL_STANDBY);
		initAction("death");
		initAction("under_attack");
	}
	
	@Override
	protected void specialAnimationModify(String actionID, ParallelAnimation action) {
		if (WorldBossActions.ATTACK_BEAT_GROUND.equals(actionID)) {
			action.setRepeatCount(1);
		} else if (WorldBossActions.ATTACK_ROAR.equals(actionID)) {
			action.setRepeatCount(1);
		} else if ("death".equals(actionID)) {
			action.setRepeatCount(1);
		} else if (WorldBossActions.SPECIAL_STANDBY.equals(actionID)) {
			action.setRepeatCount(1);
		} else if ("under_attack".equals(actionID)) {
			action.setRepeatCount(1);
		}
	}
	
	/**
	 * Adds the boss-specific action ids to the base action names; these strings are the ids passed
	 * to initAction and compared in specialAnimationModify.
	 */
	public static class WorldBossActions extends ManAnimationSprite.BaseActions {
		public final static String ATTACK_BEAT_GROUND = "attack_beat_ground";
		public final static String ATTACK_ROAR = "attack_roar";
		public final static String SPECIAL_STANDBY = "special_standby";
	}	
}
