/*
 * A bitmap button that can show a pulsing badge at its top-right corner, started by showHint and
 * stopped by hideHint.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class HintButton extends BitmapButton {
	
	private Sprite _hint;
	public HintButton(String defTex, String pressedTex,String disableTex) {
		super(defTex, pressedTex,disableTex);
		_hint = new Sprite("ui/main/hall_home_new75");
		// The anchor at (1, 1), together with the right-top alignment in layoutSelf, pins the
		// badge's corner to the button's corner.
		_hint.setAnchorPoint(1, 1);
		_hint.setVisible(false);
		addChild(_hint);
    }
	public void showHint(){
		// Does nothing while the badge is already shown, so repeated calls do not restart the
		// pulse. Otherwise it resets the badge to 75% scale and grows it to full size over 0.75 s,
		// then yo-yos back and forth forever.
		if(!_hint.isVisible()){
			HUB.tweenManager.killTarget(_hint);	
			_hint.setVisible(true);
			_hint.setScale(0.75f);		
			Tween.to(this._hint,SceneNode.SceneNodeAccessor.SCALE_XY,0.75f).target(1, 1).ease(Linear.INOUT)			
				.repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
			
			
		}
	}
	public void hideHint(){
		if(_hint.isVisible()){
			// Killing the tween stops the pulse. The scale stays where it stopped until the next
			// showHint resets it to 0.75.
			HUB.tweenManager.killTarget(_hint);	
			_hint.setVisible(false);
		}
	
	}
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_hint, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
	}
	
	
}
