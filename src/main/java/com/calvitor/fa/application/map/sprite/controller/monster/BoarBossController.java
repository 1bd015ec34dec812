/*
 * Boss monster controller that plays scripted skill animations and then commits their results to
 * the battle model. sprint winds up, then runs the sprite toward a target x at 600 units per
 * second, marking each enemy it overlaps, and finally syncs the sprite with the model. The attacks
 * drop a tween-driven falling sprite on each damaged hero; the last landing applies the skill and
 * shows the damage text. summon adds the new players with an entrance effect. Each skill calls
 * npcUseCurrSkillToModel before npcEndCurrSkill.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.Layer;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;

/**
 * 暴走狂野猪
 */
public class BoarBossController extends MonsterController {
	
	/**
	 * Counts the falling sprites still in the air. showFalling decrements it on each landing and
	 * resolves the skill when it reaches 0; swarmAttack sets it.
	 */
	private int fallingCount;
	
	public BoarBossController(BasePlayStageController controller,
			Player player, HeroSprite sprite) {
		super(controller, player, sprite);
		effectDir = "battlemap/effect/boar/";
	}
	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// The one-shot summon action returns to "standby" when it stops.
		heroSprite.getFlashAnimationSprite().getActionAnimation("summon").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}
	
	public void sprint(float x, float y) {
		// 冲刺
		float time = FastMath.abs(x - heroSprite.getX()) /600;
		final SceneNode smokeEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/boar/smoke.xml", "battlemap/effect/boar/");
		
		heroSprite.getFlashAnimationSprite().playAction("before_sprint");
		// The sequence is a 1.0 wind-up delay during "before_sprint", then the run, then a 0.5
		// delay that carries the wrap-up listener.
		delayAnim = new DelayAnimation();
		delayAnim.delay(1.0f);
		BaseAnimation run = new BaseAnimation(time, 1){

			@Override
			protected void act(float dt) {
				
				float x = heroSprite.getX();
				// Only the sprite moves each tick; the model position is applied later in the
				// wrap-up, when the sprite is snapped to it.
				x += getDirection() * dt * 600;
				heroSprite.setPositionX(x);
				
				//碰撞检测
				float boarLeft = x - modelPlayer.getWidth()/2.0f;
				float boarRight = x + modelPlayer.getWidth()/2.0f;
				ArrayList<HeroController> heros = stageController.getHeros();
				int i = 0, size = heros.size();
				for ( ; i < size; i ++) {
					HeroController hero = heros.get(i);
					if( hero.getPlayer().getGroup() != modelPlayer.getGroup() ) {
						float heroLeft = hero.getPlayer().getX() - hero.getPlayer().getWidth() /2.0f;
						float heroRight = hero.getPlayer().getX() + hero.getPlayer().getWidth() /2.0f;
						
						if( heroRight < boarLeft || heroLeft > boarRight ) { continue; }
						
						// Checked so the hit action isn't restarted on every tick while the boar
						// passes through a hero.
						if(!hero.getHeroSprite().getFlashAnimationSprite().getCurrActionName().equals("special_under_attack")){
							hero.getHeroSprite().getFlashAnimationSprite().playAction("special_under_attack");
						}
					}
				}
			}
			
		};
		run.setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStart() {
				heroSprite.getFlashAnimationSprite().playAction("sprint");
				stageController.getViewController().followTarget(heroSprite);
				heroSprite.addChild(smokeEffect);
				smokeEffect.getAnimation().start();
				smokeEffect.setAnchorPoint(0.5f, 0);
				// A scale of -1 mirrors the smoke for leftward runs, and the x offset puts it 200
				// behind the sprite's centre in the running direction.
				smokeEffect.setScale(BoarBossController.this.getDirection(), 1);
				smokeEffect.setPosition(heroSprite.getWidth()/2.0f + -200*BoarBossController.this.getDirection(), -25);
				HUB.soundManager.playSound(Sounds.snd_27);
			}
		});
		delayAnim.addAnimation(run);
		// At its start the smoke is removed and "after_sprint" plays; at its stop the skill is
		// written to the model.
		delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStart() {
				heroSprite.getFlashAnimationSprite().playAction("after_sprint");
				heroSprite.removeChild(smokeEffect);
				smokeEffect.getAnimation().stop();
			}

			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				// After the model applies the skill, the sprite is snapped to the model position,
				// which corrects any drift from the frame-by-frame run.
				heroSprite.setPosition(modelPlayer.getX(), modelPlayer.getY());
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}
	@Override
	public void singleAttack(AbstractDamageHealDataUnit[] damages) {
		super.singleAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		
		for (int j = 0; j < damages.length; j++) {
			AbstractDamageHealDataUnit unit = damages[j];
			HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
			// Each damaged hero gets its own falling sprite. The whole damages array is passed
			// along so the last landing can show every unit's text.
			showFalling(damageHero, damages);
		}
	}

	@Override
	public void swarmAttack(AbstractDamageHealDataUnit[] damages) {
		super.swarmAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		
		// Set before any tween starts, so that the countdown covers every landing: with 3 units,
		// the third landing resolves the skill.
		fallingCount = damages.length;
		for (int j = 0; j < damages.length; j++) {
			AbstractDamageHealDataUnit unit = damages[j];
			HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
			showFalling(damageHero, damages);
		}
	}
	
	@Override
	public void summon(Player[] players) {
		super.summon(players);
		// Summon writes to the model first. It then plays the effect and adds the heroes, and ends
		// the skill at once without waiting for the animations.
		getBattleController().npcUseCurrSkillToModel();
		
		heroSprite.getFlashAnimationSprite().playAction("summon");
		HUB.soundManager.playSound(Sounds.snd_28);
		bindEffect("summon", 27, -80, this);
		for (int i = 0; i < players.length; i++) {
			addHeroWithAnimation(stageController, players[i]);
		}
		getBattleController().npcEndCurrSkill();
	}

	public static void addHeroWithAnimation(BasePlayStageController controller,
			Player player) {
		// The hero is added first, so the self-removing entrance effect can be placed at its new
		// sprite's position.
		HeroController hero = controller.addHero(player);
		SceneNode playerSprite = hero.getHeroSprite();
		SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
				"battlemap/effect/boar/show_brother.xml", "battlemap/effect/boar/");
		controller.getPlayStage().getEffectLayer().addChild(effect);
		effect.setPosition(playerSprite.getX(), playerSprite.getY());
		effect.getAnimation().start();
	}
	
	@Override
	public void deactive() {
		// Stops any tween still moving an effect-layer node, such as a falling sprite from
		// showFalling, before the base deactivation runs.
		Layer layer = stageController.getPlayStage().getEffectLayer();
		int i = 0, size = layer.getChildCount();
		for (; i < size; i ++) {
			SceneNode node = layer.getChild(i);
			HUB.tweenManager.killTarget(node);
		}
		super.deactive();
	}
	
	private void showFalling(final HeroController hero, final AbstractDamageHealDataUnit[] damages) {
		final float x = hero.getPlayer().getX();
		final float y = hero.getPlayer().getY();
		// 1039.2 is about 600 × √3, so the drop runs 60 degrees from horizontal, which is 30
		// degrees off vertical like the sprite's -30 rotation.
		float startX = x - 600;
		float startY = y + 1039.2f;
		final Sprite fall = new Sprite("battlemap/effect/boar/falling");
		fall.setAnchorPoint(0.5f, 0.2f);
		fall.setRotation(-30);
		fall.setPosition(startX, startY);
		stageController.getPlayStage().getEffectLayer().addChild(fall);
		// A tween of duration 2 to the hero's position; the Quart.IN ease makes the sprite speed
		// up into the landing.
		Tween.to(fall, SceneNode.SceneNodeAccessor.POSITION_XY, 2)
			.target(x, y)
			.ease(Quart.IN)
			.setCallback(new TweenCallback(){

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					switch (type) {
					case END:
						fall.setVisible(false);
						stageController.getPlayStage().getEffectLayer().removeChild(fall);
						bindEffect("explode", 0, -110, hero);
						HUB.soundManager.playSound(Sounds.snd_14_2);
						stageController.getViewController().shake();
						// With fallingCount at 3, the first two landings decrement it to 2 and 1
						// and stop here; the third reaches 0 and goes on.
						if (--fallingCount > 0) {
							break;
						}
						// On the last landing: model update, then damage text for every unit, then
						// the skill ends and the boss returns to "standby".
						getBattleController().npcUseCurrSkillToModel();

						for (int i = 0; i < damages.length; i++) {
							AbstractDamageHealDataUnit unit = damages[i];
							HeroController healHero = stageController.getHeroById(unit.getPlayerId());
							healHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, ""+unit.getValue());
						}
						
						getBattleController().npcEndCurrSkill();
						heroSprite.getFlashAnimationSprite().playAction("standby");
						break;
					}
					
				}
				
			})
			.setCallbackTriggers(TweenCallback.ANY)
			.start(HUB.tweenManager);
	}
	
	@Override
	public void initResource() {
		// The effects and a monster animation sprite are created once, hidden and left on the
		// effect layer, so deactive's tween kill also covers them.
		SceneNode explodeEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/boar/explode.xml", "battlemap/effect/boar/");
		SceneNode brotherEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/boar/show_brother.xml", "battlemap/effect/boar/");
		SceneNode summonEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/boar/summon.xml", "battlemap/effect/boar/");
		SceneNode smokeEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/boar/smoke.xml", "battlemap/effect/boar/");
		
		explodeEffect.setVisible(false);
		brotherEffect.setVisible(false);
		summonEffect.setVisible(false);
		smokeEffect.setVisible(false);
		
		stageController.getPlayStage().getEffectLayer().addChild(explodeEffect);
		stageController.getPlayStage().getEffectLayer().addChild(brotherEffect);
		stageController.getPlayStage().getEffectLayer().addChild(summonEffect);
		stageController.getPlayStage().getEffectLayer().addChild(smokeEffect);
		
		FlashAnimationSprite brother = SpriteManager.getInstance().createMonsterAnimationSprite(2102);
		brother.setVisible(false);
		brother.initDefaultActions();
		stageController.getPlayStage().getEffectLayer().addChild(brother);
	}

}
