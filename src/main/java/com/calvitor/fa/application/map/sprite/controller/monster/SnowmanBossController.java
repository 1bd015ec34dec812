/*
 * Drives the snowman boss's skills. The single attack and swarm attack drop a fall effect on each
 * hit hero before showing damage, and the summon adds new heroes to the stage with an entrance
 * effect. Each skill plays a sprite action and a sound, then queues timed steps on a new
 * DelayAnimation in delayAnim. In the last step it reports the skill, applies the visible result
 * and ends the skill, all in one callback. initActionsListener returns the sprite to standby after
 * the snowslip and summon actions, and initResource prepares hidden effect nodes and a hidden
 * monster sprite.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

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
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public class SnowmanBossController extends MonsterController {

	public SnowmanBossController(BasePlayStageController stageController,
			Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
		this.effectDir = "battlemap/effect/snowman/";
	}
	
	protected void initActionsListener() {
		super.initActionsListener();
		// singleAttack and summon both play summon and swarmAttack plays snowslip, so these two
		// listeners cover every action this class starts.
		heroSprite.getFlashAnimationSprite().getActionAnimation("snowslip").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
		heroSprite.getFlashAnimationSprite().getActionAnimation("summon").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}
	
	public void singleAttack(final AbstractDamageHealDataUnit[] damageData) {
		super.singleAttack(damageData);
		heroSprite.getFlashAnimationSprite().playAction("summon");
		HUB.soundManager.playSound(Sounds.snd_38);
		// Three steps run in order: the attack effect on the boss, a fall effect on each hit hero,
		// then the damage numbers.
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.29f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				bindEffect("single_attack", 11, -92, SnowmanBossController.this);
			}
		});
		delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				for (int i=0; i<damageData.length; i++) {
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					// Each target's HeroController is passed to bindEffect, so the fall effect
					// appears on that hero at offset 0, -30; a repeated player id gets one effect
					// per entry.
					bindEffect("fall", 0, -30, controller);
				}
			}
		});
		delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// Use and end are called in this one callback, so the skill closes right after the
				// numbers appear; an empty damageData still reports and ends the skill.
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				for (int i=0; i<damageData.length; i++) {
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					controller.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, data.getValue()+"");
				}
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	public void swarmAttack(final AbstractDamageHealDataUnit[] damageData) {
		super.swarmAttack(damageData);
		heroSprite.getFlashAnimationSprite().playAction("snowslip");
		// Same sound as singleAttack; only the action, the effects and the timing differ.
		HUB.soundManager.playSound(Sounds.snd_38);
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.416f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				SceneNode skill = bindEffect("group_attack", 0, -20, SnowmanBossController.this);
				// The slide effect is bound to the boss and set to repeat twice.
				skill.getAnimation().setRepeatCount(2);
			}
		});
		delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				for (int i=0; i<damageData.length; i++) {
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					// As in singleAttack, each hit hero gets its own fall effect before any damage
					// number is shown.
					bindEffect("fall", 0, -30, controller);
				}
			}
		});
		delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				for (int i=0; i<damageData.length; i++) {
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					controller.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, data.getValue()+"");
				}
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	/**
	 * Every new player is added in the same step as the summon effect, between the use and end
	 * calls; an empty array just plays the effect.
	 */
	public void summon(final Player[] players) {
		super.summon(players);
		heroSprite.getFlashAnimationSprite().playAction("summon");
		HUB.soundManager.playSound(Sounds.snd_28);
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				// The summon effect is placed at offset 62, 0 from the boss.
				bindEffect("summon", 62, 0, SnowmanBossController.this);
				for (int i=0; i<players.length; i++) {
					addHeroWithAnimation(stageController, players[i]);
				}
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	/**
	 * Registers the player with the stage controller and binds the show_brother entrance effect to
	 * the controller that comes back. The parameter hides the field of the same name, though
	 * summon passes that same field.
	 */
	public void addHeroWithAnimation(BasePlayStageController stageController, Player player) {
		HeroController controller = stageController.addHero(player);
		bindEffect("show_brother", 0, 0, controller);
	}

	@Override
	public void initResource() {
		// Creates one hidden node for each snowman effect this class binds and adds it to the
		// effect layer.
		SceneNode showBrotherEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/snowman/show_brother.xml","battlemap/effect/snowman/");
		SceneNode summonEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/snowman/summon.xml","battlemap/effect/snowman/");
		SceneNode groupAttackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/snowman/group_attack.xml","battlemap/effect/snowman/");
		SceneNode singleAttackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/snowman/single_attack.xml","battlemap/effect/snowman/");
		SceneNode fallEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/snowman/fall.xml","battlemap/effect/snowman/");
		
		showBrotherEffect.setVisible(false);
		summonEffect.setVisible(false);
		groupAttackEffect.setVisible(false);
		fallEffect.setVisible(false);
		singleAttackEffect.setVisible(false);
		
		stageController.getPlayStage().getEffectLayer().addChild(showBrotherEffect);
		stageController.getPlayStage().getEffectLayer().addChild(summonEffect);
		stageController.getPlayStage().getEffectLayer().addChild(groupAttackEffect);
		stageController.getPlayStage().getEffectLayer().addChild(fallEffect);
		stageController.getPlayStage().getEffectLayer().addChild(singleAttackEffect);
		
		// A monster sprite for id 2302 is built with its default actions, hidden and put on the
		// effect layer like the effects above.
		FlashAnimationSprite snowmanBrother = SpriteManager.getInstance().createMonsterAnimationSprite(2302);
		snowmanBrother.setVisible(false);
		snowmanBrother.initDefaultActions();
		stageController.getPlayStage().getEffectLayer().addChild(snowmanBrother);
	}
}
