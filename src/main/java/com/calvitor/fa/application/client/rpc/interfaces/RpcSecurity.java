package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcSecurity extends RpcInterface {

	/** Has the server check a purchase's signed data against its signature. */
	public void verifyPurchase(long userId, String signature, String signedData) {
		send(RpcCommands.RPC_SECURITY_VERIFYPURCHASE, userId, signature, signedData);
	}
}
