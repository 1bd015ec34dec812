/*
 * Drives the player hero's sprite on top of HeroController. It sends the "excited" and
 * "special_under_attack" actions back to "standby" when they end, and plays "excited" after a
 * skill. On death it starts a falling animation, which is removed again when the hero leaves the
 * Die state. initResource builds this hero's bullet, explosion, power-max explosion, two craters
 * and a particle sprite, then parks them hidden on the stage's effect layer.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.animation.FluctuateAnimation;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class ManController extends HeroController {

	public ManController(BasePlayStageController controller, Player player,
			HeroSprite sprite) {
		super(controller, player, sprite);
	}
	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// "excited" is played by useSkill, and this listener returns the sprite to the idle loop
		// once that action stops.
		heroSprite.getFlashAnimationSprite().getActionAnimation("excited").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
		// "special_under_attack" is also started from outside, for example by BoarBossController's
		// sprint collision check, and this listener brings the hero back to "standby" afterwards.
		heroSprite.getFlashAnimationSprite().getActionAnimation("special_under_attack").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}

	@Override
	public void useSkill(SkillLabel.SkillType type, int targetIndex) {
		super.useSkill(type, targetIndex);
		// Played after the base skill handling, and the listener set in initActionsListener ends
		// it in "standby".
		getHeroSprite().getFlashAnimationSprite().playAction("excited");
	}
	
	@Override
	public void handleOldState(HeroState oldState) {
		if (oldState != null) {
			switch(oldState){
			case Die:
				//飞出碰撞框
				SceneNode animSprite = heroSprite.getFlashAnimationSprite();
				// Leaving Die undoes handleDie: the falling animation is stopped and detached,
				// then the sprite's y is reset to 0 while x is kept.
				animSprite.getAnimation().stop();
				animSprite.setAnimation(null);
				animSprite.setPosition(animSprite.getX(), 0);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void handleDie() {
		super.handleDie();
		//落到地面
		FluctuateAnimation anim = new FluctuateAnimation(heroSprite.getFlashAnimationSprite(), 80, 50, 0);
		anim.start();
		heroSprite.getFlashAnimationSprite().setAnimation(anim);
	}
	
	@Override
	public void initResource() {
		// The bullet, explosion and crater types all come from weaponController, so it must
		// already be set when this runs.
		BulletSprite bulletSprite = (BulletSprite) SpriteManager.getInstance().getBullet(weaponController.bulletType);
		SceneNode explodeSprite = SpriteManager.getInstance().getBulletExplodeEffect(weaponController.explodeType);
		SceneNode maxExplodeEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/movement/explode.xml", "battlemap/effect/movement/");
		Sprite[] craters = SpriteManager.getInstance().createCraterSprites(weaponController.craterType);
		Sprite particle = new Sprite("battlemap/particle/particleTexture");
		
		bulletSprite.setVisible(false);
		explodeSprite.setVisible(false);
		maxExplodeEffect.setVisible(false);
		// Only the first two crater sprites are hidden and attached, so an array shorter than two
		// would throw here.
		craters[0].setVisible(false);
		craters[1].setVisible(false);
		particle.setVisible(false);
		
		stageController.getPlayStage().getEffectLayer().addChild(bulletSprite);
		stageController.getPlayStage().getEffectLayer().addChild(explodeSprite);
		stageController.getPlayStage().getEffectLayer().addChild(maxExplodeEffect);
		stageController.getPlayStage().getEffectLayer().addChild(craters[0]);
		stageController.getPlayStage().getEffectLayer().addChild(craters[1]);
		stageController.getPlayStage().getEffectLayer().addChild(particle);
	}
}
