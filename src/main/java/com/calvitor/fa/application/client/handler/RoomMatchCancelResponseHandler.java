/*
 * Sets the handler's response to a RoomMatchCancelResponse, whose data is only the room's id
 * (long).
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;

public class RoomMatchCancelResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomMatchCancelResponse();
	}
}
