/*
 * Message type 10190 to resume a battle, carrying the user's id and then the battle's id as two
 * longs.
 */
package com.calvitor.fa.application.client.request;

public class ResumeBattleRequest extends AbstractUserRequest {
	public ResumeBattleRequest(long userID, long battleID) {
		super(userID, battleID);
	}

	@Override
	public int type() {
		return 10190;
	}
}
