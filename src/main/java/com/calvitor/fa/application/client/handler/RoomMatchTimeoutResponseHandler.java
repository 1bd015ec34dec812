package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;

/**
 * Matching found no opponents in time: the server has cancelled the room's match, so the message
 * carries the same data as a match cancel and the room is set back the same way.
 */
public class RoomMatchTimeoutResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoomMatchCancelResponse();
	}
}
