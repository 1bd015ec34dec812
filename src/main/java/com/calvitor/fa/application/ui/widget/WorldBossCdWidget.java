/*
 * Cooldown panel for the world boss. It holds a background, a crystal icon with its cost text, a
 * Fight Now caption, and a countdown drawn over its own backing sprite. Callers push values
 * through setUseCrystalCount and setCdText. layoutSelf places the fixed parts relative to bg, and
 * the countdown text is placed separately each time its text changes.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossCdWidget extends AbstractWidget{
	
	private Sprite bg= new Sprite("ui/leaderboard/boss_bg_fight_cd_1");
	private Sprite crystal = new Sprite("ui/leaderboard/boss_bg_fight_cd_2");
	private Sprite cdTimeBg = new Sprite("ui/leaderboard/boss_bg_fight_cd_3");
	
	private PlainText skipCrystalCount= FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 26, false, 0xffffffff));
	private PlainText fightNow = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xffffffff));
	
	
	private PlainText countDownTime;
	public WorldBossCdWidget() {
		fightNow.setText("Fight Now");
		
		countDownTime = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xffffffff));
		
		addChild(bg);
		addChild(crystal);
		addChild(cdTimeBg);
		addChild(skipCrystalCount);
		addChild(fightNow);
		addChild(countDownTime);
		
		// The widget takes the background sprite's size, so every offset in layoutSelf is measured
		// within that area.
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}
	
	public void setUseCrystalCount(int useCrystalCount) {
		// The cost is shown as its decimal text, so 30 becomes "30". Nothing is laid out again
		// here; at layout the text's left-centre is pinned 5 units right of the crystal, so longer
		// numbers grow away from the icon.
		skipCrystalCount.setText(""+useCrystalCount);
	}
	
	public void setCdText(String cdTime) {
		countDownTime.setText(cdTime);
		// layoutSelf never positions countDownTime, so this call is its only placement. It centres
		// the text on cdTimeBg's current position, which layoutSelf sets.
		layoutCdText();
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER);
		
		LayoutUtil.layout(fightNow, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -20);
		
		//设置晶石消耗文字
		LayoutUtil.layout(crystal, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP, 30, -50);
		LayoutUtil.layout(skipCrystalCount, AlignType.LEFT_CENTER, crystal, AlignType.RIGHT_CENTER, 5, 0);
		
		//设置CD时间
		LayoutUtil.layout(cdTimeBg, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 15);
		
	}
	
	private void layoutCdText() {
		LayoutUtil.layout(countDownTime, AlignType.CENTER, cdTimeBg, AlignType.CENTER);
	}
	
}
