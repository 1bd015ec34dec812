/*
 * Drives the profile screen. On load it shows the guide overlay when the guide flag is set,
 * prepares the default ProfileWindow, stops one background sound and plays another. It refreshes
 * the shown user info when a user-info-changed logic message arrives. playNow ends any running
 * guide, opens a matching wait tied to GameLoadingResponseHandler, queues a play-now request and
 * records a PvP battle load, so the GameLoadingResponse later handled in SimpleScene finishes the
 * switch to battle. checkPackageState runs a given action only when the package has room and the
 * RPC queue is empty.
 */
package com.calvitor.fa.application.scenes;

import android.util.Log;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayNowRequest;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.ProfileWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.scene.SceneEnum;

public class ProfileScene extends SimpleScene {

	public ProfileScene() {
		super("ProfileWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}	
	/**
	 * Passes a custom window name to SimpleScene, where getDefaultWindow looks it up through
	 * WindowFactory; the texture binding is the same as in the no-argument constructor.
	 */
	public ProfileScene(String string) {
		super(string);
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		// The guide depends on GuideManager's global flag, which playNow clears through
		// finishGuide.
		if (GuideManager.getInstance().getGuideFlag()) {
			((ProfileWindow)getDefaultWindow()).showGuide();
		}
		((ProfileWindow) getDefaultWindow()).initToShow();
		
		HUB.soundManager.stopBackground(Sounds.snd_30);
		HUB.soundManager.playSound(Sounds.snd_29);
	}

	@Override
	protected boolean handleLogicMessage(GameMessage gameMessage) {
		// The base handler's result is ignored; this scene returns true for every message.
		super.handleLogicMessage(gameMessage);
		switch(gameMessage.id) {
		case LogicMessages.MSG_USER_INFO_CHANGED:
			// The instanceof check keeps the cast from failing when the window registered under
			// this scene's name is not a ProfileWindow, which the string constructor allows.
			if (getDefaultWindow() instanceof ProfileWindow) {
				((ProfileWindow)getDefaultWindow()).setUserInfo();
			}
			break;
		}
		return true;
	}
	
	/**
	 * 请求立即开始游戏
	 */
	public void playNow(){
		// isGuide captures whether the guide was active before finishGuide clears the flag, and it
		// is passed into UserPlayNowRequest.
		boolean isGuide = false;
		if(GuideManager.getInstance().getGuideFlag()){
			isGuide = true;
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
			((HallWindow)WindowFactory.getWindow("HallWindow")).hideGuide();
			((ProfileWindow)WindowFactory.getWindow("ProfileWindow")).hideGuide();
			GuideManager.getInstance().finishGuide();
		}
		// The waiting view starts before the request is queued, so it is already showing when the
		// matching response comes back.
		HUB.waitingWindowController.startWaitingForMina(
				GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.matching);
		UserPlayNowRequest request = new UserPlayNowRequest(UserInfo
				.getInstance().getUserId(), isGuide);
		RequestResponseManager.getInstance().addRequest(request);
		
		// Records the entry type playNow in LoadBattleUtil; SimpleScene checks it on
		// UserEnterRoomResponse and then only stores the room id instead of opening the room
		// scene.
		LoadBattleUtil.getInstance().startQuestBattle(
				Constants.EntryType.playNow,
				BattleModel.LandformMode.DESTORY_LAND_MODE,
				BattleModel.BattleMode.PVP_MODE);
	}

	/**
	 * Checks run in order: a full package takes precedence over a pending RPC queue, and
	 * defaulRunnable runs only when both checks pass, so it must be non-null in that case.
	 */
	public void checkPackageState(Runnable defaulRunnable) {
		if (ClientDataManager.getInstance().getPackageManager()
				.isPackageFull()) {
			showNotifyWindowWithCancle(R.string.package_full,
					new Runnable() {

						@Override
						public void run() {
							// This Runnable switches to the Package scene.
							HUB.sceneManager
									.switchTo(SceneEnum.Package);
						}
					});
		} else if (!RpcClient.getInstance().isAllRequestsSent()) {
			Log.e("LoadBattleScene",
					"rpc queue is not empty.");
			showNotifyWindow(R.string.rpc_queue_not_empty, null);
		} else {
			defaulRunnable.run();
		}
	}
}
