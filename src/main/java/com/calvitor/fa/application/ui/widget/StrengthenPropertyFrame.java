/*
 * Shows one equipment property as a title, a value text and two overlapping progress bars on a
 * background sprite. setInfo fills them from the current value and level, using ConfigManager to
 * find the value after one more level and after all remaining levels. setEquipmentQuality sets the
 * level cap that lookup uses, so it must run before setInfo. clearInfo hides the bars and value
 * text but keeps the title and background.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class StrengthenPropertyFrame extends AbstractWidget{
	/**
	 * Level cap: 25 for quality 4, otherwise 20.
	 */
	private int _maxStrengthenLevel = 20;
	private Sprite _bg;
	private ProgressBar _propertyBarBack;
	private ProgressBar _propertyBarFront;
	private PlainText _title;
	private PlainText _description;

	public StrengthenPropertyFrame(ProgressBar propertyBarBack, ProgressBar propertyBarFront, String title){
		_bg = new Sprite("ui/main/strengthen_value_bg");
		_propertyBarBack = propertyBarBack;
		_propertyBarFront = propertyBarFront;
		_propertyBarBack.hideBarBg();
		_propertyBarFront.hideBarBg();
		_title = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, false, 0xffffffff));
		_title.setText(title);
		_description = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xffffffff));
		
		setWidthHeight(_bg.getWidth(), _bg.getHeight());
		addChildElements();
	}
	
	private void addChildElements(){
    	addChild(_bg);
    	addChild(_propertyBarBack);
    	addChild(_propertyBarFront);
    	addChild(_title);
    	addChild(_description);
    }
	
	public void setInfo(int value, int strengthenLevel){
		// Value after one more strengthening step.
		int strengthenValue = ConfigManager.getInstance().getStrengthenValue(value, 1);
		// Value after every remaining step up to the cap; both bars are scaled against it.
		int propertyTotal = ConfigManager.getInstance().getStrengthenValue(value, _maxStrengthenLevel - strengthenLevel);
		if(strengthenLevel == _maxStrengthenLevel){
			_description.setText(value + " " + HUB.activity.getResources().getString(R.string.max));
		}else{
			// Shows the gain of the next step: a value of 100 with a next value of 112 gives
			// "100+12". At the cap the localized max string takes its place.
			_description.setText(value + "+" + (strengthenValue - value));
		}
		// The front bar shows the current share and the back bar the share after the next step, so
		// the exposed part of the back bar previews the gain. For example 100, 112 and a total of
		// 200 give 0.5 and 0.56.
		_propertyBarFront.setPercent(value * 1.f / propertyTotal);
		_propertyBarBack.setPercent(strengthenValue * 1.f / propertyTotal);
		_propertyBarBack.setVisible(true);
		_propertyBarFront.setVisible(true);
		_description.setVisible(true);
		layoutSelf();
	}
	
	public void setEquipmentQuality(int quality){
		if(quality == 4){
			_maxStrengthenLevel = 25;
		}else{
			_maxStrengthenLevel = 20;
		}
	}
	
	public void clearInfo(){
		_propertyBarBack.setVisible(false);
		_propertyBarFront.setVisible(false);
		_description.setVisible(false);
	}
	
	@Override
    protected void layoutSelf() {
		super.layoutSelf();
		// The title's center is placed 24 units right of bg's left-center, so it stays at a fixed
		// point whatever the length of its text.
		LayoutUtil.layout(_title, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 24.f, 0f);
		// Both bars share one position; the front bar was added after the back bar.
		LayoutUtil.layout(_propertyBarBack, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 40.f, 0f);
		LayoutUtil.layout(_propertyBarFront, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 40.f, 0f);
		LayoutUtil.layout(_description, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 60.f, 0);
    }
}
