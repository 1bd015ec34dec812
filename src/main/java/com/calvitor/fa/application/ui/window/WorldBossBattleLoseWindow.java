/*
 * Extends the world boss end window for a lost battle by adding a revive widget at the bottom left
 * and a home button at the bottom right. Callers use the four-argument setter, which fills the
 * shared result and then picks the revive style from the remaining cooldown. The home button
 * leaves through the inherited exitBattle, so it shares the once-per-showing guard with the back
 * key.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.ui.widget.worldboss.WorldBossReviveWidget;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossBattleLoseWindow extends WorldBossBattleEndWindow implements BaseButton.ClickListener{

	private WorldBossReviveWidget reviveWidget;
	private BitmapButton exitButton;
	
	public WorldBossBattleLoseWindow(String name, float w, float h) {
		super(name, w, h);

		reviveWidget = new WorldBossReviveWidget();
		
		exitButton = new BitmapButton("ui/leaderboard/result_home_a", "ui/leaderboard/result_home_b");
		exitButton.setClickListener(this);
		
		
		
		
		addChild(reviveWidget);
		addChild(exitButton);
	}
	
	public void setWorldBossBattleEndResult(BattleEndWindow.BattleEndType type, int damage, PlayerEndInfo gameEndInfo, long cdTime) {
		super.setWorldBossBattleEndResult(type, damage, gameEndInfo);
		
		// A positive cooldown gives the skip-cooldown style with that time; zero or a negative
		// value gives the fight style with 0.
		if(cdTime > 0){
			reviveWidget.setWorldBossReviveButtonData((WorldBossReviveWidget.ReviveButtonStyle.skipCdTime), cdTime);
		}else {
			reviveWidget.setWorldBossReviveButtonData((WorldBossReviveWidget.ReviveButtonStyle.fight), 0);
		}
	}
	/**
	 * Delegates only: calling this form leaves the revive widget in whatever style it was set to
	 * last.
	 */
	@Override
	public void setWorldBossBattleEndResult(BattleEndWindow.BattleEndType type, int damage, PlayerEndInfo gameEndInfo) {
		super.setWorldBossBattleEndResult(type, damage, gameEndInfo);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		// Both controls sit 35 above the bottom edge, 36 in from the left and 38 in from the
		// right.
		LayoutUtil.layoutToParent(reviveWidget, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 36f, 35f);
		LayoutUtil.layoutToParent(exitButton, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -38f, 35f);
	}

	@Override
	public void onButtonClick(AbstractWidget view) {
		// This window is the click listener only of exitButton here, so only that button leads to
		// exitBattle.
		if(view == exitButton){
			exitBattle();
		}
	}
}
