/*
 * A discount badge: a background sprite with an "OFF" caption and a percent value on top, both
 * tilted by -8. The widget's size equals the background sprite's size.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class StrengthenDiscountFlag extends AbstractWidget {
	
	private Sprite bg = new Sprite("ui/main/off_bg");
    private PlainText rateOff;
    private PlainText rateValue;

	public StrengthenDiscountFlag(){
		rateOff = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 12, false, 0xffffffff));
		rateOff.setText("OFF");
		rateValue = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));
		// Shown until setStrengthenDiscountValue replaces it; for example 35 gives "35%".
		rateValue.setText("20%");
		
		rateOff.setRotation(-8);
		rateValue.setRotation(-8);
		addChild(bg);
		addChild(rateOff);
		addChild(rateValue);
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}
	
	public void setStrengthenDiscountValue(int discount){
		rateValue.setText(discount + "%");
	}
	
	@Override
    protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER);
		// Both texts are placed from bg's lower-left corner at different vertical offsets, 7 for
		// the caption and 20 for the value, so they form two lines.
		LayoutUtil.layout(rateOff, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 15.f, 7.f);
		LayoutUtil.layout(rateValue, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 10.f, 20.f);
	}
}
