/*
 * Handles taps on the world boss button according to the inherited state field. In the fight or
 * bossWillDie state it shows a loading wait, queues a PVE request for the current user and starts
 * loading the boss battle. In the cooldown state it hands the tap to the world boss manager's
 * crystal entry. The constructor wires up the listeners that route touches into onButtonClick.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayWorldBossPVERequest;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;

public class WorldBossButton extends AWorldBossButton implements BaseButton.ClickListener {
	public WorldBossButton() {
		super();
		
		//点击监听
		setOnTouchListener();
	}
	
	@Override
	public void handleBossCdTimeEnd() {

	}
	
	protected void setOnTouchListener() {
		BaseButton.ButtonTouchListener listener = new BaseButton.ButtonTouchListener(this);
		addOnTouchListener(listener);
		
		// Registers this object as the click listener, so taps reach onButtonClick below.
		setClickListener(this);
		
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// fight and bossWillDie take the same path; any state other than these and fightInCd only
		// plays the sound.
		if (state == WorldBossButtonState.fight || state == WorldBossButtonState.bossWillDie) {
			// The loading wait is keyed to GameLoadingResponseHandler and begins before the
			// request is queued and the battle load starts.
			HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
			
			UserPlayWorldBossPVERequest request = new UserPlayWorldBossPVERequest(UserInfo.getInstance().getUserId());
			RequestResponseManager.getInstance().addRequest(request);
			
			LoadBattleUtil.getInstance().startQuestWorldBossBattle();

		}
		else if (state == WorldBossButtonState.fightInCd) {
			ClientDataManager.getInstance().getWorldBossManager().getIntoWorldBossWithCrystal();
		}
	}
}
