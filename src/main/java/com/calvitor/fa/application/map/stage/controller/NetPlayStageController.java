/*
 * Reacts to server-driven events in a networked battle, using fields and helpers shared with the
 * base play-stage controller. Being kicked shows a notify window, and the battle is exited only
 * when that window runs its action. When another player quits, their hero is removed and the game
 * menu is told. A resume comes as two calls: onBattleResumeBegin resets charging and deactivates
 * every player's hero. onBattleResumed then rebuilds craters and heroes from the battle model,
 * clears the controller's model-reloaded flag and ends the resume in the menu. The two protected
 * reload helpers are reused by the world boss subclass.
 */
package com.calvitor.fa.application.map.stage.controller;

import android.util.Log;

import com.game.catapult2.R;
import com.calvitor.fa.application.map.sprite.controller.BulletController;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;

import java.util.List;

public class NetPlayStageController extends BasePlayStageController 
{
	/**
	 * The kick is only announced here; leaving the battle waits for the window's runnable, so the
	 * player sees the message before the scene exits.
	 */
	public void onMySelfKicked() 
	{
		NotifyWindow window=(NotifyWindow) WindowFactory.getWindow("NotifyWindow");
		window.setText(HUB.activity.getResources().getString(R.string.kick_out_game));
		window.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				doKickOutOfGame();
			}
		});
		battleScene.getWindowManager().pushWindow(window);
	}
	
	private void doKickOutOfGame() 
	{
		battleScene.exitBattleImpl(true);
	}

	public void onOtherPlayerQuit(Player otherPlayer) 
	{
		removeHero(otherPlayer);
		gameMenu.onOtherPlayerQuit(otherPlayer);
	}
	
	/**
	 * Deactivating each hero from the model's player list keeps any hero from acting while the
	 * battle state is being restored.
	 */
	public void onBattleResumeBegin() 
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

	/**
	 * Craters are reloaded before players, so the terrain is rebuilt before heroes are synced onto
	 * it.
	 */
	public void onBattleResumed() {
		resetChargeState();
		reloadCraters();
		reloadePlayers();
		((NetBattleController)battleController).resetModelReloadedFlag();
		gameMenu.onBattleResumEnd();
	}
	
	
	/**
	 * Both destroy layers are cleared first, so craters are never drawn twice when a reload
	 * repeats. They are redrawn only in destroy-land mode. Each crater's type is looked up from
	 * the weapon that made it.
	 */
	protected void reloadCraters() 
	{
		playStage.getDestroyAlphaLayer().clearChildren();
		playStage.getDestroyColorLayer().clearChildren();
		if( getBattleController().getLandformMode()==BattleModel.LandformMode.DESTORY_LAND_MODE )
		{
			List<CraterInfo> craterList= ((NetBattleController)battleController).getCraterList();
			for(int i=0;i<craterList.size();++i)
			{
				CraterInfo craterInfo= craterList.get(i);
				int craterType=ConfigManager.getInstance()
						.getCraterTypeByWeaponId(craterInfo.getWeaponId());
				
				BulletController.addCraterEffect(getPlayStage(), craterInfo.getPosition().x, craterInfo.getPosition().y, craterType);
			}
		}
	}
	/**
	 * Heroes already on stage get their player data reset, and players with no hero are added.
	 * Either way, each hero is deactivated and its direction, position, blood and model state are
	 * synced from the player.
	 */
	protected void reloadePlayers() 
	{
		List<Player> playerList=battleController.getPlayerList();
		for(int i=0;i<playerList.size();++i)
		{
			Player otherPlayer=playerList.get(i);
			Log.e("NetPlayStageController", "reloade Player: "+otherPlayer);
			HeroController heroCtrl = getHeroById(otherPlayer.getId());
			if(heroCtrl==null)
			{
				heroCtrl=addHero(otherPlayer);
			}
			else
			{
				heroCtrl.resetPlayer(otherPlayer);
			}
			heroCtrl.deactive();
			heroCtrl.syncDirectionAndPosition();
			heroCtrl.updatePlayerBlood();
			heroCtrl.syncModelState();
		}
		// An id of -1 means no player holds the turn, so no hero is activated.
		if(battleController.getActivePlayerId()!=-1)
		{
			long activePlayerId=battleController.getActivePlayerId();
			HeroController activeHero=getHeroById(activePlayerId);
			activeHero(activeHero);
		}
		// The current zoom is reapplied so touch handling matches the camera after the heroes are
		// rebuilt.
		updateTouchZoom(viewController.getCurrZoom());
	}
}
