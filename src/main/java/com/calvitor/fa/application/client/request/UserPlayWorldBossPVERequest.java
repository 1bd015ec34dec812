/*
 * Builds the 10330 request for a user to play the world boss PVE mode. The payload is only the
 * user's 8-byte ID.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class UserPlayWorldBossPVERequest extends AbstractRequest {
	private long userID;

	public UserPlayWorldBossPVERequest(long userID) {
		// Sets the inherited reconnectFlag, as RoomInvitationRequest does.
		this.reconnectFlag = true;
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10330;
	}

	@Override
	public int dataLength() {
		return 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "UserPlayWorldBossPVERequest{userID=" + userID + "}";
	}
}
