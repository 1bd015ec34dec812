/*
 * Encodes one shot as message 10160: the battle id, the round count and the player id, then power
 * and angle as floats. That makes 28 bytes, and dataLength and writeData must agree on that
 * layout.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The shot of the player whose turn it is. The server answers every player with
 * PlayerShootResponse.
 */
public class PlayerShootRequest extends AbstractRequest {
	private long battleID;
	private int roundCount;
	private long playerID;
	private float pow;
	private float angle;

	public PlayerShootRequest(long battleID, int roundCount, long playerID, float pow, float angle) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.pow = pow;
		this.angle = angle;
	}

	@Override
	public int type() {
		return 10160;
	}

	@Override
	public int dataLength() {
		// 8 (battleID) + 4 (roundCount) + 8 (playerID) + 4 (pow) + 4 (angle) = 28 bytes, which
		// must equal what writeData puts.
		return 8 + 4 + 8 + 4 + 4;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// The order is fixed at long, int, long, float, float. Swapping pow and angle would still
		// compile but would send each value in the other's place.
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		buffer.putFloat(pow);
		buffer.putFloat(angle);
	}

	@Override
	public String toString() {
		return "PlayerShootRequest{battleID=" + battleID + ",roundCount=" + roundCount + ",playerID=" + playerID + ",pow=" + pow + ",angle=" + angle + "}";
	}
}
