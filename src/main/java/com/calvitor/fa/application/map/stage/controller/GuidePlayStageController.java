/*
 * Runs the play stage for the guided battle, starting from the shared base controller setup and
 * then placing a guide arrow on the hero layer. At each camera round it reads the guide step from
 * the battle controller. On step 1 it switches straight to battle state and centres the camera on
 * the first hero. On any other step it pans the camera to each remaining hero in turn and enters
 * battle state when the pan ends. If the step is 2 at that point, it shows guide step four and
 * moves the step to 3.
 */
package com.calvitor.fa.application.map.stage.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.model.GuideBattleController;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.touch.ViewController;

public class GuidePlayStageController extends BasePlayStageController {
	@Override
	public void init()
	{
		super.init();
		getPlayStage().getHeroLayer().addGuideArrow();
	}
	@Override
	public void initCameraRound()
	{
		// Step 1 skips the camera tour entirely and falls through to the immediate switch in the
		// else branch.
		if(((GuideBattleController)battleController).getGuideStep()!=1)
		{
			// Any camera tween still running is killed first so it cannot compete with the new
			// sequence for the eye position.
			HUB.tweenManager.killTarget(getPlayStage().getCamera());
			Timeline timeLine=Timeline.createSequence();
			// Index 0 is skipped, so the tour visits only the other heroes. At 2.3 s per tween,
			// three heroes give two stops and 4.6 s of panning.
			for(int i=1,size=heroList.size();i<size;++i)
			{
				HeroController heroCtrl=heroList.get(i);
				float x=heroCtrl.getHeroSprite().getX();
				float y=heroCtrl.getHeroSprite().getY();
				timeLine.push(Tween.to(getPlayStage().getCamera(),ViewController.CameraAccessor.EYE_XY
						,2.3f).target(x, y));
			}
			timeLine.setCallback(new TweenCallback() 
			{
				@Override
				public void onEvent(int type, BaseTween<?> source) 
				{
					// Triggers are set to ANY, but only END starts the battle, so the state
					// changes once, after the last tween.
					if(type==TweenCallback.END)
					{
						switchBattleState(BattleStageState.Battle);
						if(((GuideBattleController)battleController).getGuideStep()==2)
						{
							((GuideGameMenu)gameMenu).showGuideStepFour();
							((GuideBattleController)battleController).setGuideStep(3);
						}
					}
				}
			}).setCallbackTriggers(TweenCallback.ANY);
			timeLine.start(HUB.tweenManager);
		}
		else
		{
			switchBattleState(BattleStageState.Battle);
			HeroController heroCtrl=heroList.get(0);
			HeroSprite heroSprite=heroCtrl.getHeroSprite();
			// The target is lifted by half the sprite height so the camera centres on the hero's
			// middle rather than its base position.
			viewController.moveCameraTo(heroSprite.getPostion().x
					, heroSprite.getPostion().y+heroSprite.getHeight()/2);
		}
	}
}
