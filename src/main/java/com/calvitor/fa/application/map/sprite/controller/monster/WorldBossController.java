/*
 * Drives the world boss's battle visuals. Both named attacks move the camera to the first damaged
 * hero and play a boss action. After delays they add effects and sounds, make every hero outside
 * the boss's group play a reaction, and show each damage number between npcUseCurrSkillToModel and
 * npcEndCurrSkill. Bullet damage appears at the bullet's collision point. Death queues three death
 * effects on one DelayAnimation and then runs the base death handling.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.BulletController;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

public class WorldBossController extends MonsterController {

	public WorldBossController(BasePlayStageController controller, Player player, HeroSprite sprite) {
		super(controller, player, sprite);
		effectDir = "battlemap/effect/worldboss/";
		effectPositionModify = false;
	}

	public void icyWindAttack(final AbstractDamageHealDataUnit[] damages) {
		// moveCameraToMan reads damages[0], so damages must hold at least one entry.
		moveCameraToMan(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack_roar");
		delayAnim = new DelayAnimation();
		// Two delay/listener pairs on the same DelayAnimation, following the chain used in
		// handleDie: the roar effect and freeze reaction come at 0.71, then the damage numbers and
		// skill end 0.54 later.
		delayAnim.delay(0.71f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStop() {
				HUB.soundManager.playSound(Sounds.snd_42);
				bindEffect("attack_roar", 782f, 400f, WorldBossController.this);
				showManAction("freeze");
			}
		});
		delayAnim.delay(0.54f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				showManCombatText(damages, FloatingCombatTextManager.CombatTextType.GeneralDamage);
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	public void beatFloarAttack(final AbstractDamageHealDataUnit[] damages) {
		moveCameraToMan(damages);
		// A single delay step does everything: effect, model update, damage numbers, the enemies'
		// special_under_attack reaction, then the skill end.
		heroSprite.getFlashAnimationSprite().playAction("attack_beat_ground");
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.46f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStop() {
				HUB.soundManager.playSound(Sounds.snd_40);
				bindEffect("attack_beat_ground", 534f, 614f, WorldBossController.this);
				getBattleController().npcUseCurrSkillToModel();
				showManCombatText(damages, FloatingCombatTextManager.CombatTextType.GeneralDamage);
				showManAction("special_under_attack");
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	/**
	 * Called on each camera round start; the attack_roar listener set below returns the sprite to
	 * standby afterwards.
	 */
	protected void roar() {
		HUB.soundManager.playSound(Sounds.snd_43);
		heroSprite.getFlashAnimationSprite().playAction("attack_roar");
	}

	@Override
	protected void initActionsListener() {
		heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				// The state change goes to Standby first, then modelPlayer.resetBeated runs.
				switchState(HeroController.HeroState.Standby);
				modelPlayer.resetBeated();
			}
		});

		heroSprite.getFlashAnimationSprite().getActionAnimation("attack_beat_ground").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});

		heroSprite.getFlashAnimationSprite().getActionAnimation("attack_roar").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}

	/**
	 * Each unit's hero is looked up by player id and shows the unit's value as text of the given
	 * type.
	 */
	protected void showManCombatText(AbstractDamageHealDataUnit[] damages, FloatingCombatTextManager.CombatTextType type) {
		for (int i = 0; i < damages.length; i++) {
			AbstractDamageHealDataUnit unit = damages[i];
			HeroController healHero = stageController.getHeroById(unit.getPlayerId());
			healHero.showCombatText(type, String.valueOf(unit.getValue()));
		}
	}

	protected void showManAction(String action) {
		ArrayList<HeroController> heros = stageController.getHeros();
		int size = heros.size();
		for (int i = 0; i < size; i++) {
			HeroController hero = heros.get(i);
			// Chooses by group, not by damages: every hero whose group differs from the boss's
			// plays the action, hit or not.
			if (hero.getPlayer().getGroup() != modelPlayer.getGroup()) {
				hero.getHeroSprite().getFlashAnimationSprite().playAction(action);
			}
		}
	}

	protected void moveCameraToMan(AbstractDamageHealDataUnit[] damages) {
		AbstractDamageHealDataUnit unit = damages[0];
		HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
		moveCameraTo(damageHero);
	}

	@Override
	public void showDamage(boolean isCritical, int damage, BulletController bullet) {
		BulletParabola para = bullet.getBulletParabola();
		float x = para.getCollisonX();
		float y = para.getCollisionY();
		FloatingCombatTextManager.CombatTextType type;
		if (isCritical) {
			type = FloatingCombatTextManager.CombatTextType.CriticalDamage;
		} else {
			type = FloatingCombatTextManager.CombatTextType.GeneralDamage;
		}
		stageController.getCombatTextManager().showMessage(type, String.valueOf(damage), x, y);
		updatePlayerBlood();
	}
	
	@Override
	public void onCameraRoundStart() {
		roar();
	}
	
	@Override
	protected void handleUnderAttack() {
		// The hurt sound starts before the base handling runs.
		HUB.soundManager.playSound(Sounds.snd_44);
		super.handleUnderAttack();
	}
	
	@Override
	protected void handleDie() {
		HUB.soundManager.playSound(Sounds.snd_45);
		// Three identical death effects at offset (328, 584), at 0.54, then 0.375 and another
		// 0.375 later, about 0.54, 0.915 and 1.29 in total. super.handleDie runs right after
		// start, not after the effects.
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.54f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				bindEffect("death", 328f, 584f, WorldBossController.this);
			}
		});
		delayAnim.delay(0.375f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				bindEffect("death", 328f, 584f, WorldBossController.this);
			}
		});
		delayAnim.delay(0.375f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				bindEffect("death", 328f, 584f, WorldBossController.this);
			}
		});
		delayAnim.start();
		super.handleDie();
	}

	@Override
	public void initResource() {
		// All three effects come from the self-remove factory and start hidden on the effect
		// layer.
		SceneNode attackBeatGroundEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/worldboss/attack_beat_ground.xml",
				"battlemap/effect/worldboss/");
		SceneNode attackRoarEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/worldboss/attack_roar.xml",
				"battlemap/effect/worldboss/");
		SceneNode deathEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/worldboss/death.xml",
				"battlemap/effect/worldboss/");

		attackBeatGroundEffect.setVisible(false);
		attackRoarEffect.setVisible(false);
		deathEffect.setVisible(false);
		stageController.getPlayStage().getEffectLayer().addChild(attackBeatGroundEffect);
		stageController.getPlayStage().getEffectLayer().addChild(attackRoarEffect);
		stageController.getPlayStage().getEffectLayer().addChild(deathEffect);
	}
}
