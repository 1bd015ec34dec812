/*
 * Message type 10200 to leave a battle, carrying the user's id and then the battle's id as two
 * longs.
 */
package com.calvitor.fa.application.client.request;

public class PlayerQuitBattleRequest extends AbstractUserRequest {
	public PlayerQuitBattleRequest(long userID, long battleID) {
		super(userID, battleID);
	}

	@Override
	public int type() {
		return 10200;
	}
}
