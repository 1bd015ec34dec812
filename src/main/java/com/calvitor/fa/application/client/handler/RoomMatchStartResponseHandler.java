/*
 * Sets the handler's response to a RoomMatchStartResponse, whose data is only the room's id
 * (long).
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchStartResponse;

public class RoomMatchStartResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomMatchStartResponse();
	}
}
