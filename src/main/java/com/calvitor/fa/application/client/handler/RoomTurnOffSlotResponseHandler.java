package com.calvitor.fa.application.client.handler;

/**
 * The master's slot was closed. It carries nothing the client reads: it ends the waiting for
 * the request, and the room's new state follows as RoomInfoResponse.
 */
public class RoomTurnOffSlotResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
	}
}
