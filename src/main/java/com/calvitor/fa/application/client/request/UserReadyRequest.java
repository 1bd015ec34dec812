/*
 * Message 10040 to mark the user ready in a room, carrying the user id and then the room id.
 */
package com.calvitor.fa.application.client.request;

public class UserReadyRequest extends AbstractUserRequest {
	public UserReadyRequest(long userID, long roomID) {
		super(userID, roomID);
	}

	@Override
	public int type() {
		return 10040;
	}
}
