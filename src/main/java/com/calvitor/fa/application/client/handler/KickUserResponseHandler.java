/*
 * Decodes one received frame's data into a new RoomKickUserResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomKickUserResponse;

public class KickUserResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomKickUserResponse();
	}
}
