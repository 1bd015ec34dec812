package com.calvitor.fa.application.client.response.battle;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Every player of the battle has loaded; the battle begins.
 */
public class GameStartResponse extends AbstractBattleResponse {
	private long battleID;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
	}

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
	public String toString() {
		return "GameStartResponse{battleID=" + battleID + "}";
	}
}
