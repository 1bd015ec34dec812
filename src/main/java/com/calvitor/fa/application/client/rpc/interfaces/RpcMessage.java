package com.calvitor.fa.application.client.rpc.interfaces;

import android.util.Log;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.user.UserInfo;

public class RpcMessage extends RpcInterface {

	/** The ping carries the client's time in seconds; the reply gives the server's. */
	public RpcClient.RpcCall getPingCall(long userId) {
		RpcClient.RpcCall call = newCall(RpcCommands.RPC_MESSAGE_PING, userId, (int) (System.currentTimeMillis() / 1000));
		call.isBackgroundCall = true;
		return call;
	}

	public void ping(long userId) {
		getRpcClient().addRpcCall(getPingCall(userId));
	}

	public void activityNotice(long userId) {
		send(RpcCommands.RPC_MESSAGE_ACTIVITY_NOTICE, userId);
	}

	/** Sends the stack trace of e and the text of info; either may be null. */
	public void uploadClientException(Throwable e, Object info) {
		send(RpcCommands.RPC_MESSAGE_UPLOAD_CLIENT_EXCEPTION, UserInfo.getInstance().getUserId(),
				Log.getStackTraceString(e), String.valueOf(info));
	}
}
