/*
 * Shows a reward box that can be drawn closed, opened, or opened with its reward visible, with a
 * light sprite spinning behind the reward. The constructor builds every layer and starts the
 * endless spin. setGiftBoxData swaps in the reward icon and its amount label, and choseBoxStyle
 * then decides which layers are visible. The centerEquipment flag carries the choice between a
 * single reward and several from setGiftBoxData into layoutSelf, so both place the icon the same
 * way.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.application.model.widgetbean.EquipmentInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class GiftBoxWidget extends AbstractWidget {
	
	/**
	 * Last style passed to choseBoxStyle; it is null until that method is first called.
	 */
	private GiftBoxStyle boxStyle;
	private BitmapButton giftBoxButton = new BitmapButton("ui/leaderboard/boss_box_big_a", "ui/leaderboard/boss_box_big_b");
	private Sprite giftBoxPerspective = new Sprite("ui/leaderboard/boss_box_big_c");	
	private Sprite giftBoxOpen = new Sprite("ui/leaderboard/boss_box_big_d");	
	private Sprite giftBoxShade = new Sprite("ui/leaderboard/boss_box_big_show");		
	private Sprite equipmentSprite = new Sprite("ui/equipment/icon/10001");
	private PlainText equipmentNumText;
	private Sprite giftLight;
	/**
	 * True when the last accepted reward had an amount of exactly 1. layoutSelf then centres the
	 * icon on the light instead of shifting it 10 left to make room for the amount text.
	 */
	private boolean centerEquipment;
	public GiftBoxWidget(){		
		equipmentSprite.setScale(0.7f);
		equipmentNumText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 35, false, 0xff2c1d05));
		equipmentNumText.setText("+0");	
		giftLight = new Sprite("ui/both/level_up_light");
		giftLight.setAnchorPoint(0.5f, 0.5f);
		giftLight.setScale(0.42f);
		addChild(giftBoxPerspective);
		addChild(giftBoxOpen);	
		addChild(giftBoxShade);
		addChild(giftLight);		
		addChild(equipmentSprite);		
		addChild(equipmentNumText);		
		addChild(giftBoxButton);
		// The widget takes the closed button's size, and every other layer is positioned relative
		// to that button.
		setWidthHeight(giftBoxButton.getWidth(),giftBoxButton.getHeight());
		rotateGiftLight();	
	}
	
	public void setGiftBoxData(EquipmentInfo info){
		
		
		// A reward image id of 0 leaves the current icon and label untouched. So does any object
		// type other than 1, 2 or 3, because path then stays null.
		if(info.getRewardImageId() != 0){
			String path = null;
			// object type: 1 = equipment, 2 = weapon, 3 = main ui resource
			if(info.getObjectType() == 1){
				path = "ui/equipment/icon/" + info.getRewardImageId();				
			}else if(info.getObjectType() == 2){
				path = "ui/weapon/icon/" + info.getRewardImageId();
			}else if(info.getObjectType() == 3){
				path = "ui/main/" + info.getRewardImageId();
			}
			if(path != null){
				// The old sprite is detached before the replacement is added, so only one reward
				// icon stays among the children. The field is reassigned, so layoutSelf and
				// choseBoxStyle act on the newest icon.
				removeChild(equipmentSprite);				
				equipmentSprite = new Sprite(path);
				if(info.getObjectType() == 3){
					equipmentSprite.setScale(0.9f);
				}else{
					equipmentSprite.setScale(0.6f);
				}
				// The new icon starts hidden whatever the current style is. It appears only when
				// choseBoxStyle is next called with boxOpen or boxPerspective.
				equipmentSprite.setVisible(false);
				addChild(equipmentSprite);
				centerEquipment = info.getAmount() == 1;
				// Example: amount 5 shows the label as +5, puts the icon 10 units left of the
				// light's centre, and puts the label 1 unit right of the icon's right edge. Amount
				// 1 hides the label and centres the icon.
				if(info.getAmount() == 1){
					equipmentNumText.setVisible(false);
					LayoutUtil.layout(equipmentSprite, AlignType.CENTER, giftLight, AlignType.CENTER);					
				}else{
					equipmentNumText.setVisible(true);
					equipmentNumText.setText("+"+ info.getAmount());					
					LayoutUtil.layout(equipmentSprite, AlignType.CENTER, giftLight, AlignType.CENTER,-10 , 0);
					LayoutUtil.layout(equipmentNumText,AlignType.LEFT_CENTER, equipmentSprite,AlignType.RIGHT_CENTER,1 ,0);
					
				}
			}
		}
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Order matters: the button is centred first because the other layers are aligned to it.
		// The light is placed before the icon, and the icon before the label that hangs off it.
		LayoutUtil.layoutToParent(giftBoxButton,AlignType.CENTER,AlignType.CENTER);
		LayoutUtil.layout(giftBoxPerspective , AlignType.CENTER , giftBoxButton , AlignType.CENTER );
		LayoutUtil.layout(giftBoxOpen, AlignType.CENTER_BOTTOM , giftBoxButton , AlignType.CENTER_BOTTOM );
		LayoutUtil.layout(giftBoxShade,AlignType.CENTER_TOP, giftBoxButton,AlignType.CENTER_BOTTOM , 0 , 10);
		LayoutUtil.layout(giftLight,AlignType.CENTER,giftBoxButton,AlignType.CENTER);
		LayoutUtil.layout(equipmentSprite, AlignType.CENTER, giftLight, AlignType.CENTER, centerEquipment ? 0 : -10, 0);
		LayoutUtil.layout(equipmentNumText,AlignType.LEFT_CENTER, equipmentSprite,AlignType.RIGHT_CENTER,1 ,0);
		
		
	}
	
	public void choseBoxStyle(GiftBoxStyle style){
		this.boxStyle = style;
		// A null style throws NullPointerException at this switch. No case touches giftBoxShade or
		// the amount label, so their visibility stays as construction and setGiftBoxData left it.
		switch(style){
		case boxClose:
			giftBoxButton.setVisible(true);
			giftBoxOpen.setVisible(false);
			giftBoxPerspective.setVisible(false);
			giftLight.setVisible(false);
			equipmentSprite.setVisible(false);
			break;
		case boxOpen:
			giftBoxButton.setVisible(false);
			giftBoxOpen.setVisible(true);
			giftBoxPerspective.setVisible(false);
			giftLight.setVisible(true);
			equipmentSprite.setVisible(true);
			break;
		case boxPerspective:
			giftBoxButton.setVisible(false);
			giftBoxOpen.setVisible(false);
			giftBoxPerspective.setVisible(true);
			giftLight.setVisible(false);
			equipmentSprite.setVisible(true);
			break;			
		}
	}
		
	public void setClickListener(BaseButton.ClickListener listener){
		giftBoxButton.setClickListener(listener);
	}
	
	public BitmapButton getGiftBoxButton(){
		return giftBoxButton;
	}

	public static enum GiftBoxStyle{		
		boxClose ,//全關閉
		boxOpen,//有打開，拿不到裡面的物品
		boxPerspective,//有打開，拿得到裡面的物品
	}
	/**
	 * Kills any tween already on the light before starting, so a repeat call does not stack a
	 * second rotation.
	 */
	private void rotateGiftLight(){		
		HUB.tweenManager.killTarget(giftLight);		
		buildGiftLightAnimate(giftLight,4).repeat(Tween.INFINITY,0).start(HUB.tweenManager);
	}

	/**
	 * The delay argument is used as the duration of one full turn. Each pass snaps rotation to 0
	 * and then turns linearly to 360. With an infinite repeat and no gap between passes, the light
	 * spins continuously, one turn per 4 seconds here.
	 */
	private  Timeline buildGiftLightAnimate(SceneNode target,
			float delay) {		
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ROTATION).target(0))
				.beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION,  delay).target(360).ease(Linear.INOUT))
				.end(); 
	}

	public GiftBoxStyle getBoxStyle() {
		return boxStyle;
	}

	
	
}
