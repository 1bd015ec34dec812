/*
 * A touchable button made of a reward icon with a light sprite spinning endlessly behind it, one
 * turn every 4 seconds, using the same rotation timeline as GiftBoxWidget.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class GiftButton extends BaseButton{
	private Sprite giftButton = new Sprite("ui/rank/ranking_reward");
	private Sprite giftLight = new Sprite("ui/both/level_up_light");
	public GiftButton(){
		giftLight.setAnchorPoint(0.5f, 0.5f);
		giftLight.setScale(0.42f);
		addChild(giftLight);
		addChild(giftButton);
		// The button's size equals the icon's, so centring the light on the widget in layoutSelf
		// also centres it on the icon.
		setWidthHeight(giftButton.getWidth(), giftButton.getHeight());		
		rotateGiftLight();
		setOnTouchListener();
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(giftButton, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(giftLight, AlignType.CENTER, AlignType.CENTER);
	}
	
	private void rotateGiftLight(){		
		HUB.tweenManager.killTarget(giftLight);		
		buildGiftLightAnimate(giftLight,4).repeat(Tween.INFINITY,0).start(HUB.tweenManager);
	}
	
	private  Timeline buildGiftLightAnimate(SceneNode target,
			float delay) {		
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ROTATION).target(0))
				.beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION,  delay).target(360).ease(Linear.INOUT))
				.end(); 
	}
	
	/**
	 * Registers the base class's stock button touch listener with this button as its source. It is
	 * protected and can be overridden, and the constructor calls it last.
	 */
	protected void setOnTouchListener(){
		BaseButton.ButtonTouchListener listener = new ButtonTouchListener(this);					
        addOnTouchListener(listener);
    }
}
