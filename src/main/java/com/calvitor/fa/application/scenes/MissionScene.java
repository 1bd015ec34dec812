/*
 * Runs the mission screen. It forwards reward and crystal-finish requests to the missions manager
 * and refreshes the money when user info changes. On load it runs the window's guide check, the
 * manager's skip check and then saves the mission count. checkPackageState makes an action wait
 * for free package space.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.MissionWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.SceneEnum;

public class MissionScene extends SimpleScene
{
	public MissionScene() 
	{
		super("MissionWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
	
	public void sendMissionRewardRequest(int missionId,int missionType)
	{
		ClientDataManager.getInstance().getMissionsManager().sendrewardMissionRequest(missionId, missionType);
	}
	
	public void sendFinishTargetWithCrystal(int missionId,int targetId)
	{
		 ClientDataManager.getInstance().getMissionsManager().sendFinishTargetWithCrystalRequest(missionId, targetId);
	}
	
	@Override
    protected boolean handleLogicMessage(GameMessage message) 
    {
    	super.handleLogicMessage(message);
    	// A user info change refreshes the money, but only while the default window is a MissionWindow.
    	if(message.id == LogicMessages.MSG_USER_INFO_CHANGED)
		{
    		if(getDefaultWindow() instanceof MissionWindow)
			{
				((MissionWindow)getDefaultWindow()).setMoney();
			} 
		}
    	return true;
	}
	
	@Override
	protected void onSceneLoaded() 
	{
		super.onSceneLoaded();
		((MissionWindow)getDefaultWindow()).checkGuide();
		ClientDataManager.getInstance().getMissionsManager().checkMissionSkip(this);
		ClientDataManager.getInstance().getMissionsManager().saveMissionSizeToConfig();
	}
	
	/**
	 * When the package is full, a cancelable notice offers a move to the Package scene and the
	 * given runnable is never run, not even after confirming. Otherwise it runs at once on the
	 * calling thread.
	 */
	public void checkPackageState(final Runnable runnable)
	{
		if(ClientDataManager.getInstance().getPackageManager().isPackageFull())
		{
			NotifyWindow notifyWindow = (NotifyWindow)WindowFactory
					.getWindow("NotifyWindowWithCancle");
			notifyWindow
					.setText(HUB.activity.getResources().getString(
							R.string.package_full));
			notifyWindow.setRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					HUB.sceneManager.switchTo(SceneEnum.Package);
				}
			});
			HUB.getCurrWindowManager().pushWindow(notifyWindow);
		}
		else
		{
			runnable.run();
		}
	}
}
