/*
 * Handles the 10321 room invitation reply: init supplies a RoomInvitationResponse to fill, and
 * doProcess does nothing with the session.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.RoomInvitationResponse;

import org.apache.mina.core.session.IoSession;

public class RoomInvitationResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomInvitationResponse();
	}

	@Override
	public void doProcess(IoSession session) {
	}
}
