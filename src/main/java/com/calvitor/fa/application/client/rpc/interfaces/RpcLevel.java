/*
 * Sends two level calls through RpcInterface.send: one loads the user's PVE level unlock info, and
 * the other asks for the PVE level info of one map.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcLevel extends RpcInterface {

	public void loadPveLevelUnlockInfo(long userId) {
		send(RpcCommands.RPC_LEVEL_LOAD_PVE_LEVEL_UN_LOCK_INFO, userId);
	}

	public void sendGetPveLevelInfoRequest(long userId, int mapId) {
		send(RpcCommands.RPC_LEVEL_GET_PVE_LEVEL_INFO, userId, mapId);
	}
}
