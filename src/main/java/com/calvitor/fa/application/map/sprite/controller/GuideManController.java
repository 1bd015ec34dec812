/*
 * Drives a hero sprite through the tutorial stage by overriding three steps of the ManController
 * behaviour. switchState repeats HeroController's state-change work, but it never calls
 * handleOldState and never shows the charge bar when returning to Standby. update adds the guide
 * charge bar's hand animation after the normal per-frame work. rotateChargeBar responds to drags
 * only while the guide menu is on step 2.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;

public class GuideManController extends ManController{
	
	public GuideManController(BasePlayStageController stageController,Player modelPlayer,HeroSprite heroSprite){
		super(stageController,modelPlayer,heroSprite);
	}
	
	@Override
	protected void switchState(HeroController.HeroState newState){
		if(localState != newState){
			HeroState oldState = localState;
			syncDirectionAndPosition();
			switch(newState){
			case Standby:
				if(oldState == HeroState.OnPlane){
					heroSprite.changeToDefault();
					heroSprite.setRotation(0.0f);
				}
				heroSprite.getFlashAnimationSprite().playAction("standby");
				break;
			case Move:
				chargeBarController.hide();
				stageController.getViewController().followTarget(heroSprite);
				heroSprite.getFlashAnimationSprite().playAction("move");
				break;
			
			case Charging:
				// The attack animation starts here but is paused at once, so the Attack case can
				// resume it from this frame.
				SceneNode currAction = heroSprite.getFlashAnimationSprite().playAction("attack");
				currAction.getAnimation().pause();
				
				Rectangle heroRect = Rectangle.getTemp();
				heroSprite.getRect(heroRect);
				Rectangle screenRect = Rectangle.getTemp();
				stageController.getViewController().getCamera().getVisableRect(screenRect);
				// The camera follows unless the hero lies strictly inside the visible rect
				// horizontally; for example, a hero left of 90 against a screen left of 100
				// triggers following.
				if(!(heroRect.getLeft() > screenRect.getLeft() && heroRect.getRight() < screenRect.getRight())) {
					//if the hero is not on the screen,then the camera should follow it
					stageController.getViewController().followTarget(heroSprite);
				}
				// Both temporary rectangles are handed back to the pool after use.
				Rectangle.releaseTemp(screenRect);
				Rectangle.releaseTemp(heroRect);
				
				chargeBarController.resetPowerAndAngle();
				break;
			case Attack:
				if(oldState == HeroState.Charging){
					heroSprite.getFlashAnimationSprite().getCurrActionSprite().getAnimation().resume();
				}else{
					heroSprite.getFlashAnimationSprite().playAction("attack");
				}
				break;
			case UnderAttack:
				heroSprite.getFlashAnimationSprite().playAction("under_attack");
				break;
			case Fall:
				chargeBarController.hide();
				break;
			case Die:
				handleDie();
				break;
			case OnPlane:
				chargeBarController.hide();
				heroSprite.changeToPlane();
				stageController.getViewController().followTarget(heroSprite);
				break;
			}
			localState = newState;
		}
	}
	
	@Override
	public void update(long deltaTime){
		super.update(deltaTime);
		((GuideChargeBarController)chargeBarController).updateHandAnime(deltaTime);
	}
	
	@Override
	public void rotateChargeBar(Vector2f lineStart, Vector2f lineEnd){
		GuideGameMenu guideGameMenu =(GuideGameMenu) WindowFactory.getWindow("GuideGameMenu");
		if(guideGameMenu.getGuideStep() == 2){//进入第二步
			// Horizontal drags shorter than 0.5 are ignored, so a near-vertical drag never flips
			// the facing.
			if(FastMath.abs(lineEnd.x - lineStart.x) < 0.5f){//第一阶段 左右移动来确定方向
				return;
			}else{//第二阶段 在方向确定下来后转动方向
				// A drag from x=10 to x=8 while facing right gives (8-10)*1 = -2, so the hero
				// turns to -1 before the bar is rotated.
				if((lineEnd.x - lineStart.x) * getDirection() < 0.0f){
					int newDir = -getDirection();
					modelPlayer.setOrientation(newDir);
					setDirection(newDir);
				}
				getChargeBarController().updateRotation(lineStart, lineEnd);
			}
		}
	}
	
}
