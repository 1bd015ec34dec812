package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.request.ClientUserPingRequest;
import com.calvitor.fa.application.user.UserInfo;

import org.apache.mina.core.session.IoSession;

/**
 * The server asks which user this connection belongs to (no data); the client answers on the
 * same connection with a ClientUserPingRequest.
 */
public class ClientUserSyncResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
	}

	@Override
	public void doProcess(IoSession session) {
		session.write(new ClientUserPingRequest(UserInfo.getInstance().getUserId()));
	}
}
