/*
 * Decodes one received frame's data into a new RoomInfoResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;

public class RoomInfoResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomInfoResponse();
	}
}
