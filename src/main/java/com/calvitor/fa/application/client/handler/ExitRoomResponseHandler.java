/*
 * Decodes one received frame's data into a new ExitRoomResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.ExitRoomResponse;

public class ExitRoomResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new ExitRoomResponse();
	}
}
