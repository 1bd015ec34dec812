package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcAccount extends RpcInterface {

	/** Binds the Facebook account (id and access token) to this user. */
	public void loginFacebook(long userId, String facebookId, String token) {
		send(RpcCommands.RPC_FACEBOOK_LOGIN, userId, facebookId, token);
	}
}
