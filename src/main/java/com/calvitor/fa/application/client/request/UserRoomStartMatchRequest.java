/*
 * Message 10090 to start a room's match search, carrying the user's id and then the room's id.
 */
package com.calvitor.fa.application.client.request;

public class UserRoomStartMatchRequest extends AbstractUserRequest {
	public UserRoomStartMatchRequest(long userID, long roomID) {
		super(userID, roomID);
	}

	@Override
	public int type() {
		return 10090;
	}
}
