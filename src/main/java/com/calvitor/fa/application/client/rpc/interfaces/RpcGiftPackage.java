/*
 * Sends Message.loadGiftPack for a user, with the usual arguments of command name, user id and
 * current session id; the call goes to the shared client and nothing is returned.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcGiftPackage extends RpcInterface {

	public void getGiftPackageInformation(long userId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_LOAD_GIFT_PACKAGE;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	
}
