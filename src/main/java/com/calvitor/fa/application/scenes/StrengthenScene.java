/*
 * Runs the strengthen screen built around the window named "StrengthenWindow". Once the scene
 * loads it starts that window's guide. Each user-info change refreshes the money shown. RPC
 * responses reach the window by command name: both strengthen commands share doStrengthen, which
 * picks success or failure from the payload, and a skill level upgrade calls upgradeSuccess and
 * plays a sound.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class StrengthenScene extends SimpleScene{

	public StrengthenScene() {
		super("StrengthenWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager()
                .mainGroup);
	}

	/**
	 * checkGuide runs before the superclass load handling. The cast here has no instanceof guard,
	 * so any default window other than a StrengthenWindow throws ClassCastException.
	 */
	@Override
	protected void onSceneLoaded() {
		((StrengthenWindow)getDefaultWindow()).checkGuide();
		
		super.onSceneLoaded();
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);
		switch (message.id) {
		// On a user info change the money display is refreshed only when the default window
		// really is a StrengthenWindow. Other ids do nothing here but still return true.
		case LogicMessages.MSG_USER_INFO_CHANGED:
			if(getDefaultWindow() instanceof StrengthenWindow)
				((StrengthenWindow)getDefaultWindow()).setMoney();
			break;
		}
		// The superclass result is ignored, so every logic message is reported as handled.
		return true;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
			throws JSONException {
		
		super.handleRpcMessageImpl(response);
		// The result is cast to JSONObject for every command. The window is looked up by name but
		// only used by the skill upgrade branch.
		JSONObject responseResult = (JSONObject) response.result;
		StrengthenWindow strengthenWindow = (StrengthenWindow) WindowFactory
				.getWindow("StrengthenWindow");

		// Commands are matched by exact string; any other command falls through and still returns
		// true.
		if (response.command.equals("Package.strengthenByCoin")) {
			doStrengthen(responseResult);
		} else if (response.command
				.equals("Package.strengthenByCry")) {
			doStrengthen(responseResult);
		} else if (response.command.equals("Skill.upgradeUserSkillLevel")) {
			strengthenWindow.upgradeSuccess();
			HUB.soundManager.playSound(Sounds.snd_8);
		}
		return true;

	}

	public void doStrengthen(JSONObject responseResult) throws JSONException {
		StrengthenWindow strengthenWindow = (StrengthenWindow) WindowFactory
				.getWindow("StrengthenWindow");
		// Success depends only on the presence of "gs". For example, {"gs":1200,"strength":5}
		// calls strengthenSuccess(1200, 5), and {} calls strengthenFail. With "gs" present but
		// "strength" missing, getInt throws JSONException.
		if (responseResult.has("gs")) {
			int strengthenLevel = responseResult.getInt("strength");
			int gs = responseResult.getInt("gs");
			strengthenWindow.strengthenSuccess(gs,strengthenLevel);
		} else {
			strengthenWindow.strengthenFail();
		}
	}
}
