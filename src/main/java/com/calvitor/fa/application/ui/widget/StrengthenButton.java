/*
 * Adds a discount badge to a text button at its top-right corner, offset by 15 and 10.
 * setStrengthenDiscountData shows the badge with the given percent, or hides it when the value is
 * zero.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class StrengthenButton extends TextBgButton{
	private StrengthenDiscountFlag strengthenDiscountFlag = new StrengthenDiscountFlag();
	
	public StrengthenButton(String defTex, String pressedTex, String disableTex, String textTex){
		super(defTex, pressedTex, disableTex, textTex);
		addChild(strengthenDiscountFlag);
	}
	
	@Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(strengthenDiscountFlag, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, 15.f, 10.f);
    }
	
    public void setStrengthenDiscountData(int discountValue){
    	// Zero hides the badge without updating its text, so it keeps its last percent until a
    	// nonzero value arrives.
    	if(discountValue == 0){
    		strengthenDiscountFlag.setVisible(false);
    	}else{
    		strengthenDiscountFlag.setStrengthenDiscountValue(discountValue);
    		strengthenDiscountFlag.setVisible(true);
    	}
    }
}
