/*
 * Extends the networked controller for world boss battles. The resurrection flow mirrors resume:
 * the begin call resets charging and deactivates heroes. The finish call reloads craters and
 * players, ends the resume in the menu and enters battle state directly. Unlike onBattleResumed,
 * it does not reset the model-reloaded flag. At battle end it picks the win or lose window. A
 * stored kill notification forces the win window and supplies the final-blow player name. The
 * public cdTime is passed only to the lose window.
 */
package com.calvitor.fa.application.map.stage.controller;

import com.calvitor.fa.application.client.notification.KillWorldBossNotificationInfo;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.model.WorldBossBattleController;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.ui.window.WorldBossBattleLoseWindow;
import com.calvitor.fa.application.ui.window.WorldBossBattleWinWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;

import java.util.List;

public class WorldBossPlayStageController extends NetPlayStageController 
{
	/**
	 * Read only by the lose window; this class never assigns it.
	 */
	public long cdTime;

	public void onBattleResurrectBegin()	
	{
		resetChargeState();
		List<Player> playerList=battleController.getPlayerList();
		for(int i=0;i<playerList.size();++i)
		{
			Player otherPlayer=playerList.get(i);
			
			HeroController heroCtrl = getHeroById(otherPlayer.getId());
			heroCtrl.deactive();
		}		
	}
	
	public void onBattleResurrected() {
		resetChargeState();
		reloadCraters();
		reloadePlayers();
		gameMenu.onBattleResumEnd();
		// Resurrection resumes fighting immediately, which the net resume path leaves to other
		// code.
		startToBattleState();
	}
	
	/**
	 * Stays null until setKillWorldBossNotificationInfo stores one, and it is never cleared in
	 * this class.
	 */
	private KillWorldBossNotificationInfo killWorldBossNotificationInfo;
	
	@Override
	protected void showBattleEndWindow() 
	{
		if(killWorldBossNotificationInfo!=null) // 如果收到过击杀通知，即使非我所在阵营方胜利，也显示胜利界面
		{
			showWorldBattleWinWindow();
		}
		else if(battleController.getVictoryGroupId()==battleController.getMyGroupId())
		{
			showWorldBattleWinWindow();
		}
		else
		{
			showWorldBossBattleLoseWindow();
		}		
	}
	
	protected void showWorldBossBattleLoseWindow()
	{
		WorldBossBattleLoseWindow worldBossBattleLoseWindow = (WorldBossBattleLoseWindow) WindowFactory.getWindow("WorldBossBattleLoseWindow");
		// The lose window gets the player's total damage, the end info and the cooldown time. The
		// win window below gets no cooldown.
		worldBossBattleLoseWindow.setWorldBossBattleEndResult(BattleEndWindow.BattleEndType.lose, ((WorldBossBattleController)battleController).getMyTotalDamage(), 
				battleController.getBattleEndInfo(), cdTime);		
		HUB.getCurrWindowManager().pushWindow(worldBossBattleLoseWindow);
	}
	
	protected void showWorldBattleWinWindow()
	{
		WorldBossBattleWinWindow worldBossBattleWinWindow = (WorldBossBattleWinWindow) WindowFactory.getWindow("WorldBossBattleWinWindow");
		worldBossBattleWinWindow.setWorldBossBattleEndResult(BattleEndWindow.BattleEndType.win, ((WorldBossBattleController)battleController).getMyTotalDamage(), 
				battleController.getBattleEndInfo());
		
		// 通知结束窗口，最后一击是谁。
		if (killWorldBossNotificationInfo!=null)
		{
			worldBossBattleWinWindow.setFinalBlowPlayerName(killWorldBossNotificationInfo.getUserName());
		}
		HUB.getCurrWindowManager().pushWindow(worldBossBattleWinWindow);
	}
	
	public void setKillWorldBossNotificationInfo(KillWorldBossNotificationInfo killWorldBossNotificationInfo) {
		this.killWorldBossNotificationInfo = killWorldBossNotificationInfo;
	}
	
}
