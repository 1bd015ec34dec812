/*
 * Decodes one received frame's data into a new UserEnterRoomResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;

public class EnterRoomResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new UserEnterRoomResponse();
	}
}
