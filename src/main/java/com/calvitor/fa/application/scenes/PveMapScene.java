package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.PVEMapWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;

/**
 * The PVE map. Each visit asks for the stages' states again (a stage may have been passed or be
 * cooling down) and scrolls to the page of the stage last played.
 */
public class PveMapScene extends SimpleScene {

	public PveMapScene() {
		super("PVEMapWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		RpcClient.getInstance().level.loadPveLevelUnlockInfo(UserInfo.getInstance().getUserId());
		PVEMapWindow window = (PVEMapWindow) getDefaultWindow();
		window.checkGuide();
		int stageId = LoadBattleUtil.getInstance().getRoomInfo().getStageId();
		if (stageId > 0) {
			window.goToMapPostionByMapId(stageId);
		}
	}
}
