package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Ends the player's turn without a shot: byUser when the player passed, false when the turn's
 * time ran out. The server goes on with the next RoundStartResponse.
 */
public class PlayerPassRequest extends AbstractRequest {
	private long battleID;
	private int roundCount;
	private long playerID;
	private boolean byUser;

	public PlayerPassRequest(long battleID, int roundCount, long playerID, boolean byUser) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.byUser = byUser;
	}

	@Override
	public int type() {
		return 10170;
	}

	@Override
	public int dataLength() {
		return 8 + 4 + 8 + 1;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		buffer.put((byte) (byUser ? 1 : 0));
	}

	@Override
	public String toString() {
		return "PlayerPassRequest{battleID=" + battleID + ",roundCount=" + roundCount + ",playerID=" + playerID + ",byUser=" + byUser + "}";
	}
}
