/*
 * Decodes a player leaving a battle: the battle id, the leaving user's id, and then a flag, read
 * through DecodeUtil, that is true when the server kicked them.
 */
package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.application.client.util.DecodeUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A player left the battle, by choice or kicked by the server.
 */
public class QuitBattleResponse extends AbstractBattleResponse {
	private long battleID;
	private long userID;
	private boolean kick;

	@Override
	public void read(int length, IoBuffer in) {
		// The fields are read in wire order; reading one out of order would shift every value
		// after it.
		battleID = in.getLong();
		userID = in.getLong();
		kick = DecodeUtil.readBoolean(in);
	}

	@Override
	public long getBattleID() {
		return battleID;
	}

	public long getUserID() {
		return userID;
	}

	public boolean isKick() {
		return kick;
	}

	@Override
	public String toString() {
		return "QuitBattleResponse{battleID=" + battleID + ",userID=" + userID + ",kick=" + kick + "}";
	}
}
