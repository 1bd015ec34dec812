/*
 * Message 10060 to leave a room, carrying the user's id and then the room's id as two longs.
 */
package com.calvitor.fa.application.client.request;

public class UserExitRoomRequest extends AbstractUserRequest {
	public UserExitRoomRequest(long userID, long roomID) {
		super(userID, roomID);
	}

	@Override
	public int type() {
		return 10060;
	}
}
