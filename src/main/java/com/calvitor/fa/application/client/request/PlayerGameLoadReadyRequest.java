/*
 * Message type 10130, carrying the user's id and then the battle's id as two longs in that order.
 */
package com.calvitor.fa.application.client.request;

public class PlayerGameLoadReadyRequest extends AbstractUserRequest {
	public PlayerGameLoadReadyRequest(long userID, long battleID) {
		super(userID, battleID);
	}

	@Override
	public int type() {
		return 10130;
	}
}
