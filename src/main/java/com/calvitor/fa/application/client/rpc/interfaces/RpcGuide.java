package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcGuide extends RpcInterface {

	/** Reports the finished tutorial battle; the result holds its exp and equipment reward. */
	public void getGuideNotice(long userId) {
		send(RpcCommands.RPC_GUIDE_GET_NOTICE, userId);
	}
}
