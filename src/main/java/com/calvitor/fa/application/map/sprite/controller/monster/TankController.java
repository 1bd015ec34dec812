/*
 * Drives the visuals and sound for one monster type on the battle map. Each attack or
 * invincibility call plays an action on the sprite and waits on a DelayAnimation. It then attaches
 * effects, moves the model with npcUseCurrSkillToModel and closes the skill with npcEndCurrSkill.
 * The swarm attack drops one tweened bomb per damage entry and ends the skill only after the last
 * bomb lands. invincible keeps a looping effect in a field that endInvincible stops and detaches,
 * so endInvincible needs invincible's delayed stop callback to have run first.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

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
import com.calvitor.fa.scene.flat.Sprite;

public class TankController extends MonsterController {

	public TankController(BasePlayStageController controller, Player player, HeroSprite sprite) {
		super(controller, player, sprite);
		// Folder prefix for this monster's effects; initResource, swarmAttack and invincible also
		// spell out the same folder literally.
		effectDir = "battlemap/effect/tank/";
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// Runs after the base setup, so these are the last listeners set on the invincible and
		// attack actions; each one sends the sprite back to standby when its action stops.
		heroSprite.getFlashAnimationSprite().getActionAnimation("invincible").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});

		heroSprite.getFlashAnimationSprite().getActionAnimation("attack").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}

	@Override
	public void singleAttack(final AbstractDamageHealDataUnit[] damages) {
		super.singleAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		HUB.soundManager.playSound(Sounds.snd_37);
		// delayAnim is replaced on every call, so only the latest skill's delay is held in the
		// field.
		delayAnim = new DelayAnimation();
		// onStart shows the attack effect on the tank at offset (263, 93) as the delay begins;
		// onStop, after the delay of 1, applies the hits.
		delayAnim.delay(1f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStart() {
				bindEffect("attack", 263f, 93f, TankController.this);
			}

			@Override
			public void onStop() {
				// The model is moved once, before any target shows its hit, and the skill is ended
				// only after every target in damages has its explosion, sound and damage number.
				getBattleController().npcUseCurrSkillToModel();
				for (int j = 0; j < damages.length; j++) {
					AbstractDamageHealDataUnit unit = damages[j];
					HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
					bindEffect("explode", 0f, -105f, damageHero);
					HUB.soundManager.playSound(Sounds.snd_14_2);
					damageHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
				}
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	@Override
	public void swarmAttack(final AbstractDamageHealDataUnit[] damages) {
		super.swarmAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		HUB.soundManager.playSound(Sounds.snd_37);
		delayAnim = new DelayAnimation();
		// Everything here happens in onStart, after which each bomb's own tween drives the
		// landing; the 1.5 delay only feeds the listener.
		delayAnim.delay(1.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStart() {
				bindEffect("attack", 200f, 95f, TankController.this);
				// A one-element array gives the anonymous tween callbacks a shared counter they
				// can change, since captured locals must be final.
				final int[] landed = {0};
				for (int j = 0; j < damages.length; j++) {
					final AbstractDamageHealDataUnit unit = damages[j];
					final HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
					final float x = damageHero.getPlayer().getX(), y = damageHero.getPlayer().getY();
					// the bomb falls from this height above the target hero
					final float DISTANCE = 1039.2f;
					// Each bomb starts straight above its target, 1039.2 higher, and falls only
					// along y.
					float startX = x, startY = y + DISTANCE;
					final Sprite fall = new Sprite("battlemap/effect/tank/bomb");
					fall.setAnchorPoint(.5f, .2f);
					fall.setRotation(0);
					fall.setPosition(startX, startY);

					// Quart.IN starts slow and speeds up over the 2.5 fall. ANY makes the callback
					// receive every event type, which is why the body filters for END.
					Tween.to(fall, SceneNode.SceneNodeAccessor.POSITION_XY, 2.5f).target(x, y).ease(Quart.IN).setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// Only END runs the landing work. The bomb is hidden
							// there and detached from the effect layer.
							if (type == TweenCallback.END) {
								fall.setVisible(false);
								stageController.getPlayStage().getEffectLayer().removeChild(fall);
								stageController.getViewController().shake();
								bindEffect("explode", 0f, -105f, damageHero);
								HUB.soundManager.playSound(Sounds.snd_14_2);
								// npcUseCurrSkillToModel runs once per landed bomb here, whereas
								// singleAttack calls it once for all targets.
								getBattleController().npcUseCurrSkillToModel();
								damageHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
								// With three damages, the third END raises landed[0] to 3 and only
								// that landing ends the skill.
								if (++landed[0] == damages.length) {
									getBattleController().npcEndCurrSkill();
								}
							}
						}
					}).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
					// Added to the layer after its tween starts; the END callback removes it
					// again.
					stageController.getPlayStage().getEffectLayer().addChild(fall);
				}
			}
		});
		delayAnim.start();
	}

	/**
	 * Set in invincible's delayed onStop and read by endInvincible to stop and detach the same
	 * node.
	 */
	private SceneNode loopInvinEffect;

	@Override
	public void invincible() {
		super.invincible();
		heroSprite.getFlashAnimationSprite().playAction("invincible");
		HUB.soundManager.playSound(Sounds.snd_36);
		delayAnim = new DelayAnimation();
		delayAnim.delay(.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStart() {
				bindEffect("show_invincible", 11f, -63f, TankController.this);
			}

			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				// A fresh node on each invincible call, from the plain factory rather than the
				// self-remove one used in initResource.
				loopInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/tank/loop_invincible.xml", "battlemap/effect/tank/");
				// A repeat count of -1, so it keeps repeating until endInvincible stops it.
				loopInvinEffect.getAnimation().setRepeatCount(-1);
				bindEffect(loopInvinEffect, 11f, -63f, TankController.this);
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	@Override
	public void endInvincible() {
		super.endInvincible();
		// Unlike invincible, no delay: the stop and removal happen at once, wrapped in the skill's
		// use/end pair.
		getBattleController().npcUseCurrSkillToModel();
		loopInvinEffect.getAnimation().stop();
		stageController.getPlayStage().getEffectLayer().removeChild(loopInvinEffect);
		getBattleController().npcEndCurrSkill();
	}

	@Override
	public void initResource() {
		// The local loopInvinEffect here shadows the field, so this method leaves the field
		// untouched.
		SceneNode attackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/tank/attack.xml", "battlemap/effect/tank/");
		SceneNode explodeEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/tank/explode.xml", "battlemap/effect/tank/");
		SceneNode loopInvinEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/tank/loop_invincible.xml", "battlemap/effect/tank/");
		SceneNode showInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/tank/show_invincible.xml", "battlemap/effect/tank/");
		Sprite fall = new Sprite("battlemap/effect/tank/bomb");

		attackEffect.setVisible(false);
		explodeEffect.setVisible(false);
		loopInvinEffect.setVisible(false);
		showInvinEffect.setVisible(false);
		fall.setVisible(false);
		stageController.getPlayStage().getEffectLayer().addChild(attackEffect);
		stageController.getPlayStage().getEffectLayer().addChild(explodeEffect);
		stageController.getPlayStage().getEffectLayer().addChild(loopInvinEffect);
		stageController.getPlayStage().getEffectLayer().addChild(showInvinEffect);
		stageController.getPlayStage().getEffectLayer().addChild(fall);
	}

}
