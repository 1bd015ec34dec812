/*
 * Message 10050 to mark the user not ready in a room, carrying the user id and then the room id.
 */
package com.calvitor.fa.application.client.request;

public class UserUnreadyRequest extends AbstractUserRequest {
	public UserUnreadyRequest(long userID, long roomID) {
		super(userID, roomID);
	}

	@Override
	public int type() {
		return 10050;
	}
}
