/*
 * Builds the 10150 request that sends one player's movement steps for a battle round. It writes a
 * fixed header and then each StepInfo through EncodeUtil, and dataLength must agree with the bytes
 * writeData produces.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.application.client.util.EncodeUtil;
import com.calvitor.fa.application.client.util.LengthUtil;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerMoveRequest extends AbstractRequest {

	private long battleID;
	private long playerID;
	private int roundCount;
	private StepInfo[] data;

	/**
	 * Arguments come in wire order (battleID, roundCount, playerID), which differs from the field
	 * declaration order. data must be non-null, because dataLength, writeData and toString all
	 * read its length.
	 */
	public PlayerMoveRequest(long battleID, int roundCount, long playerID,
			StepInfo[] data) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.data = data;
	}

	@Override
	public int type() {
		return 10150;
	}

	@Override
	public int dataLength() {
		// The fixed header is 24 bytes: long battleID, int roundCount, long playerID and the int
		// step count. Two steps of length 10 each would give 24 + 20 = 44.
		int length = 8 + 4 + 8 + 4;
		for (int i = 0; i < data.length; i++) {
			length += LengthUtil.getLength(data[i]);
		}
		return length;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		buffer.putInt(data.length);
		for (int index = 0; index < data.length; index++) {
			EncodeUtil.writeBuffer(data[index], buffer);
		}
	}

	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append("Player Move request:  battle: " + battleID + " roundID: "
				+ roundCount + " playerID: " + playerID);
		build.append("{");
		for (StepInfo info : data) {
			build.append(info.toString() + ",");
		}
		build.append("}");
		return build.toString();
	}
}
