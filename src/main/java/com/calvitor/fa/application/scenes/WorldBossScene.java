/*
 * Runs the world boss screen. On load it sends the rank list request and the boss state request
 * inside one RPC batch, then clears the hall's boss activity hint. Responses are routed by command
 * name: rank commands go to the rank manager, boss battle commands go to the world boss manager. A
 * player info load that this scene issued opens a friend detail window for the last user returned.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.JsonUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.PlayerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldBossScene extends SimpleScene {

    public WorldBossScene() {
        super("WorldBossWindow");
        getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager()
                .mainGroup);

    }

    @Override
    protected void onSceneLoaded() {
        super.onSceneLoaded();
        // startBatch and endBatch bracket both requests so they go out together. The hint clearing
        // below is local and stays outside the batch.
        RpcClient.getInstance().startBatch();

        ClientDataManager.getInstance().getWorldBossRankManager().sendloadWorldBossRankListRequest();
        ClientDataManager.getInstance().getWorldBossManager().loadWorldBossState();
        RpcClient.getInstance().endBatch();
        
        ClientDataManager.getInstance().getHallWorldBossButtonManager().closeNeedShowBossActivityHint();

    }

    @Override
    protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
            throws JSONException {
        super.handleRpcMessageImpl(response);
        if (response.command.equals("Rank.loadWorldBossRankListNew") ||
                response.command.equals("Rank.getWorldBossRewardDetail") ||
                response.command.equals("Rank.rewardWorldBossBattle") ||
                response.command.equals("Rank.loadWorldBossRewardList")) {
            ClientDataManager.getInstance().getWorldBossRankManager().parseWorldBossRpcResponse(response);
        } else if (response.command.equals("BossBattle.getIntoWorldBossWithCrystal") ||
                response.command.equals("BossBattle.loadWorldBossState") ||
                response.command.equals("BossBattle.strengthWorldBossAttackWithCrystal")) {
            ClientDataManager.getInstance().getWorldBossManager().parseWorldBossRpcResponse(response);
        } else if (response.command.equals("Player.loadOtherPlayersInfo") && response.requestSource == this) {
            JSONObject responseResult = (JSONObject) response.result;
            JSONArray userinfoArray = responseResult
                    .getJSONArray("userinfos");
            // Only the last entry of "userinfos" is shown. When the helper returns null, no window
            // is pushed.
            JSONObject userinfo = JsonUtil
                    .getJsonArrayLastObject(userinfoArray);
            if (userinfo != null) {
                PlayerInfo playerInfo = PlayerUtil.readOtherJSON(userinfo);
                FriendDetailWindow friendDetailWindow = (FriendDetailWindow) WindowFactory.getWindow("FriendDetailWindow");
                friendDetailWindow.setUserInfo(playerInfo);
                getWindowManager().pushWindow(friendDetailWindow);
            }
        }
        // Every response is reported as handled, matched or not.
        return true;
    }

}
