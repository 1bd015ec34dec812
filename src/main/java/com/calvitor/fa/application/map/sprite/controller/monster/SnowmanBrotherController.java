/*
 * Animates a summoned snowman minion. Its single attack plays the attack action and a sound; after
 * one 0.4 step it reports the skill, has each hit hero play special_under_attack with a damage
 * number, and ends the skill. The attack and under_attack actions fall back to standby when they
 * stop. On death it waits one 0.4 step, then fades the sprite out and hides it.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;

public class SnowmanBrotherController extends MonsterController {

	public SnowmanBrotherController(BasePlayStageController stageController,
			Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
	}
	
	protected void initActionsListener() {
		super.initActionsListener();
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			};
		});
		heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			};
		});
	}
	
	@Override
	public void singleAttack(final AbstractDamageHealDataUnit[] damageData) {
		heroSprite.getFlashAnimationSprite().playAction("attack");
		HUB.soundManager.playSound(Sounds.snd_26);
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.4f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				for (int i=0; i<damageData.length; i++) {
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					//播放单体掉血特效
					controller.getHeroSprite().getFlashAnimationSprite().playAction("special_under_attack");
					controller.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, data.getValue()+"");
				}
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	@Override
	protected void handleDie() {
		// Base death handling runs first; the fade is queued after it on a new delayAnim.
		super.handleDie();
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.4f);
		BaseAnimation hideAnimation = new BaseAnimation(1, 1){
			protected void act(float advance) {
				// fade out over the animation's duration
				float alpha = (animDuration - localRunTime) / animDuration;
				// Alpha falls in a straight line from 1 to 0; with animDuration 1 and localRunTime
				// 0.25 it is 0.75.
				getHeroSprite().setAlpha(alpha);
			}
		};
		hideAnimation.setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			public void onStop() {
				// When the fade stops, the sprite is also hidden outright.
				getHeroSprite().setVisible(false);
			};
		});
		delayAnim.addAnimation(hideAnimation);
		delayAnim.start();
	}
}
