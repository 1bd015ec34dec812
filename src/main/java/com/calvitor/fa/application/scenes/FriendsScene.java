/*
 * Applies friend-related RPC responses for the friends window to the shared FriendsManager,
 * passing on search results and applying deletions, dropped requests and accepted requests by the
 * id the server returns. A loadOtherPlayersInfo response is acted on only when this scene sent the
 * request. In that case the friend's entry is updated and a detail window showing that player is
 * pushed.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.JsonUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.PlayerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsScene extends SimpleScene {

	public FriendsScene() {
		super("FriendsWindow");
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		// The main texture group is bound on every load, not in the constructor.
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);

	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
			throws JSONException {
		super.handleRpcMessageImpl(response);

		JSONObject responseResult = (JSONObject) response.result;
		FriendsManager friendsManager = ClientDataManager.getInstance()
				.getFriendsManager();

		// Other commands are ignored here; true is returned for every response after the
		// superclass handles it.
		if (response.command.equals("Player.searchPlayerByName")) {

			friendsManager.parseSearchData(responseResult);

		} else if (response.command.equals("Friend.delete")) {

			long userId = responseResult.getLong("delFriendid");
			friendsManager.deleteFriend(userId);

		} else if (response.command.equals("Friend.drop")) {

			long userId = responseResult.getLong("dropRequestid");
			friendsManager.dropRequestUser(userId);

		} else if (response.command.equals("Friend.accept")) {

			long userId = responseResult.getLong("acceptRequestid");
			friendsManager.acceptRequestUser(userId);

		} else if (response.command.equals("Player.loadOtherPlayersInfo")
				&& response.requestSource == this) {

			// Only the last object in userinfos is used. When the helper returns null, nothing is
			// updated or shown.
			JSONArray userinfoArray = responseResult.getJSONArray("userinfos");
			JSONObject userinfo = JsonUtil.getJsonArrayLastObject(userinfoArray);
			if (userinfo != null) {
				PlayerInfo playerInfo = PlayerUtil.readOtherJSON(userinfo);

				// 更新好友信息
				friendsManager.updateFriendInfo(playerInfo);

				FriendDetailWindow friendDetailWindow = (FriendDetailWindow) WindowFactory
						.getWindow("FriendDetailWindow");
				friendDetailWindow.setUserInfo(playerInfo);
				getWindowManager().pushWindow(friendDetailWindow);
			}
		}
		return true;
	}
}
