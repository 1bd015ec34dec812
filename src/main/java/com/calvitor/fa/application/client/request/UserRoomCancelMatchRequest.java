/*
 * Message 10100 to cancel a room's match search, carrying the user's id and then the room's id.
 */
package com.calvitor.fa.application.client.request;

public class UserRoomCancelMatchRequest extends AbstractUserRequest {
	public UserRoomCancelMatchRequest(long userID, long roomID) {
		super(userID, roomID);
	}

	@Override
	public int type() {
		return 10100;
	}
}
