/*
 * Builds the login-stage calls: three variants of Login.processLogin that differ only in their
 * type code and carry passport and password, plus a server-selection call. Unlike the other Rpc
 * classes, the login calls send no user id or session id, while selectServer uses the usual
 * user-id-and-session layout.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.util.SettingPreferences;

public class RpcLogin extends RpcInterface {
	
	/**
	 * Takes passport and password from SettingPreferences at call time instead of from parameters,
	 * so whatever is stored at that moment is sent.
	 */
	public void autoLogin() {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		String passport = SettingPreferences.getPassport();
		String password = SettingPreferences.getPassword();
		call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
		call.arguments = new Object[] { call.command, RpcCommands.RPC_PROCESS_LOGIN_TYPE_AUTO, passport, password };
		getRpcClient().addRpcCall(call);
		
	}
	public void login(String passport, String password) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
		call.arguments = new Object[] { call.command, RpcCommands.RPC_PROCESS_LOGIN_TYPE_LOGIN, passport, password };
		getRpcClient().addRpcCall(call);
	}

	public void register(String passport, String password) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_LOGIN_PROCESS_LOGIN;
		call.arguments = new Object[] { call.command, RpcCommands.RPC_PROCESS_LOGIN_TYPE_REGISTER, passport, password };
		getRpcClient().addRpcCall(call);
	}

	public void selectServer(long userId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_SERVER_SELECT_SERVER;
		// A fixed 2 follows the session id; callers cannot choose it.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), 2 };
		getRpcClient().addRpcCall(call);
	}
}
