/*
 * Encodes message 10300, asking for a PVE stage battle: the user's id (long) and then the stage's
 * id (int), 12 bytes in all.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A PVE stage battle. The server answers with the battle loading (10111).
 */
public class UserPlayNormalPVERequest extends AbstractRequest {
	private long userID;
	private int stageID;

	public UserPlayNormalPVERequest(long userID, int stageID) {
		this.userID = userID;
		this.stageID = stageID;
	}

	@Override
	public int type() {
		return 10300;
	}

	@Override
	public int dataLength() {
		// 8 for userID plus 4 for stageID; this must stay in step with writeData.
		return 8 + 4;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putInt(stageID);
	}

	@Override
	public String toString() {
		return "UserPlayNormalPVERequest{userID=" + userID + ",stageID=" + stageID + "}";
	}
}
