/*
 * Each skill first calls the base method, which turns the camera to the inquisitor, then plays its
 * action, sound and effects. It then usually starts a DelayAnimation in delayAnim whose end
 * commits the skill to the model and ends it. Single and swarm attacks hand this timing to strike.
 * The shield effect is kept in shieldEffect from the end of invincible's delay. endInvincible
 * stops and removes it at once with no delay, so it needs that delay to have finished.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

/**
 * The inquisitor (monster 2501): a bolt on one target, a storm on several, healing its side and a
 * shield that keeps it from harm until it is lifted.
 */
public class InquisitorController extends MonsterController {
	/** The shield shown from invincible() until endInvincible(). */
	private SceneNode shieldEffect;

	public InquisitorController(BasePlayStageController stageController, Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
		// bindEffect and preloadEffects build their paths from effectDir, so it must be set before
		// initResource or any skill runs.
		effectDir = "battlemap/effect/inquisitor/";
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// These two actions play outside the attack, so their listeners put the inquisitor back on
		// standby when they stop.
		String[] oneShots = { "restore_health", "invincible" };
		for (int i = 0; i < oneShots.length; i++) {
			heroSprite.getFlashAnimationSprite().getActionAnimation(oneShots[i]).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
				@Override
				public void onStop() {
					heroSprite.getFlashAnimationSprite().playAction("standby");
				}
			});
		}
	}

	@Override
	public void singleAttack(AbstractDamageHealDataUnit[] damages) {
		super.singleAttack(damages);
		HUB.soundManager.playSound(Sounds.snd_39);
		// With a null reaction the targets play no action; they only get the bolt effect and their
		// damage 0.6 s in.
		strike(damages, "bolt", null, 0.6f);
	}

	@Override
	public void swarmAttack(AbstractDamageHealDataUnit[] damages) {
		super.swarmAttack(damages);
		HUB.soundManager.playSound(Sounds.snd_41);
		// The storm plays once at the inquisitor's own feet while every target waits 1.0 s for its
		// bolt.
		bindEffect("storm", 0, 0, this);
		strike(damages, "bolt", null, 1.0f);
	}

	public void heal(final AbstractDamageHealDataUnit[] heals) {
		super.heal(heals);
		heroSprite.getFlashAnimationSprite().playAction("restore_health");
		HUB.soundManager.playSound(Sounds.snd_33);
		bindEffect("restore_health", 0, 0, this);
		// A new sequence replaces any earlier one; update advances only the one held in delayAnim.
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				for (int i = 0; i < heals.length; i++) {
					AbstractDamageHealDataUnit unit = heals[i];
					HeroController healed = stageController.getHeroById(unit.getPlayerId());
					healed.showCombatText(FloatingCombatTextManager.CombatTextType.AddBlood, String.valueOf(unit.getValue()));
				}
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	/**
	 * The shield rises 0.6 s into the action and then stays, looping, until endInvincible.
	 */
	public void invincible() {
		super.invincible();
		heroSprite.getFlashAnimationSprite().playAction("invincible");
		HUB.soundManager.playSound(Sounds.snd_36);
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				// Unlike bindEffect's self-removing effects, this one stays on the effect layer,
				// and a repeat count of -1 loops it until endInvincible removes it.
				shieldEffect = SpriteManager.getInstance().createFrameAnimationFromXML(effectDir + "shield.xml", effectDir);
				shieldEffect.getAnimation().setRepeatCount(-1);
				// The outer instance is named because this inside the listener is the listener
				// itself.
				bindEffect(shieldEffect, 0, 0, InquisitorController.this);
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	public void endInvincible() {
		super.endInvincible();
		getBattleController().npcUseCurrSkillToModel();
		shieldEffect.getAnimation().stop();
		stageController.getPlayStage().getEffectLayer().removeChild(shieldEffect);
		getBattleController().npcEndCurrSkill();
	}

	@Override
	public void initResource() {
		// Loads the four effects up front, hidden, so the first skill does not have to build them.
		preloadEffects("bolt", "storm", "restore_health", "shield");
	}
}
