package com.calvitor.fa.application.client.rpc;

/**
 * Base of the RPC senders. RpcClient builds them in its own constructor, so the client is looked up
 * on each call, never while they are built.
 */
public abstract class RpcInterface {

	protected RpcClient getRpcClient() {
		return RpcClient.getInstance();
	}

	/**
	 * Builds the call {command, userId, sessionid, params...} and queues it (or adds it to the open
	 * batch).
	 */
	protected void send(String command, long userId, Object... params) {
		getRpcClient().addRpcCall(newCall(command, userId, params));
	}

	protected RpcClient.RpcCall newCall(String command, long userId, Object... params) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = command;
		Object[] arguments = new Object[params.length + 3];
		arguments[0] = command;
		arguments[1] = userId;
		arguments[2] = getRpcClient().getSessionId();
		System.arraycopy(params, 0, arguments, 3, params.length);
		call.arguments = arguments;
		return call;
	}
}
