/*
 * Sets up the hall screen on every load. It shows the guide while the guide flag is on, refreshes
 * UI hints, sets the achievement and rank reward markers, and shows the low-version notice when
 * that flag is set. It then swaps sounds and flags new messages and the world boss view for
 * refresh. CoverScene calls showEnterAnimation once its white fade into the hall ends.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;

public class HallScene extends SimpleScene {

	public HallScene() {
		super("HallWindow");
		HUB.sceneManager.hideOnScreenLog();
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
	
	
	@Override
	public void onSceneLoaded() {
		super.onSceneLoaded();

		if(GuideManager.getInstance().getGuideFlag()){
			((HallWindow)getDefaultWindow()).showGuide();
		}

		((HallWindow)getDefaultWindow()).checkUIHint();

		// Each marker is set on or off on every load, so a marker whose condition has cleared is
		// hidden again.
		if(ClientDataManager.getInstance().getMissionsManager().isAchievementFinish()){
			//显示成就小红点
			((HallWindow)getDefaultWindow()).changeAchieveHit(true);
		}else{
			//隐藏成就小红点
			((HallWindow)getDefaultWindow()).changeAchieveHit(false);
		}
		
		if(ClientDataManager.getInstance().getRankManager().isHaveYesterdayReward()){
			((HallWindow)getDefaultWindow()).changeRankGiftHit(true);
		}else{
			((HallWindow)getDefaultWindow()).changeRankGiftHit(false);
		}
		
		noticeClientVersionLow();
		
		HUB.soundManager.stopBackground(Sounds.snd_30);
		HUB.soundManager.playSound(Sounds.snd_29);
		
		ClientDataManager.getInstance().getMessageManager().checkIsHaveNewMessage();
		ClientDataManager.getInstance().getHallWorldBossButtonManager().setRefreshViewFlagOn();
	}
	
	public void showEnterAnimation(){
		((HallWindow)getDefaultWindow()).showBgAnimation();
	}
	
	/**
	 * The flag comes from the version-low logic message handled in CoverScene. It is reset after
	 * the notice is shown, so the notice appears once each time the flag is set. Confirming opens
	 * the rating helper with the new package name.
	 */
	private void noticeClientVersionLow() {
		LoginHelper helper = LoginHelper.getInstance();
		final String packageName = LoginHelper.getInstance().getNewPackageName();

		if (helper.isVersionLow()) {

			Runnable okRun = new Runnable(){
				@Override
				public void run() {
					RateUtil
					.Rate(HUB.activity
							, packageName);
				}
			};
			
			
			this.showNotifyWindowWithCancle(
					R.string.notice_apk_version_low,
					okRun);

			helper.resetVersionLowFlag();
		}
	}
	
	
}
