/*
 * Shows the ranking screen through RankWindow. On load it opens the rank tab and runs the window's
 * server-time check. It reacts to two RPC results after SimpleScene has parsed the shared ones.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.RankWindow;
import com.calvitor.fa.base.HUB;

import org.json.JSONException;
import org.json.JSONObject;

public class RankScene extends SimpleScene {
	
	public RankScene() {
		super("RankWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		((RankWindow)getDefaultWindow()).initShowRankTab();
		((RankWindow)getDefaultWindow()).checkUTCTimeToServerZero();
	}
	
	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall call) throws JSONException {
		// The base dispatcher runs first, so the rank list commands it handles are already parsed
		// before these two are checked.
		super.handleRpcMessageImpl(call);
		
		JSONObject json = (JSONObject) call.result;
		
		if(call.command.equals("Rank.getEquipmentDetails")) {
			// Equipment details are stored in the rank manager before RankEquipmentWindow is
			// pushed, so the window can read them.
			ClientDataManager.getInstance().getRankManager().loadEquipmentDetail(json.getJSONArray("details"));
			getWindowManager().pushWindow("RankEquipmentWindow");
		}else if(call.command.equals("Rank.rewardDailyWin")){
			HUB.soundManager.playSound(Sounds.snd_23);
			((RankWindow)getDefaultWindow()).finishReward();
		}
		return true;
	}
		
}
