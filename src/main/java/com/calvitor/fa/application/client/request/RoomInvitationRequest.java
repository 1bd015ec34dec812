/*
 * Builds the 10320 request in which one user invites a target user into a room. The reply comes
 * back as type 10321.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomInvitationRequest extends AbstractRequest {
	private long roomID;
	private long fromUserID;
	private long targetUserID;

	public RoomInvitationRequest(long roomID, long fromUserID, long targetUserID) {
		this.roomID = roomID;
		this.fromUserID = fromUserID;
		this.targetUserID = targetUserID;
		// Turns on the inherited reconnectFlag, as the world boss PVE request also does.
		reconnectFlag = true;
	}

	@Override
	public int type() {
		return 10320;
	}

	@Override
	public int dataLength() {
		// Three 8-byte longs, matching the three puts in writeData, for 24 bytes.
		return 8 + 8 + 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(roomID);
		buffer.putLong(fromUserID);
		buffer.putLong(targetUserID);
	}

	@Override
	public String toString() {
		return "RoomInvitationRequest{" + "roomID=" + roomID + ",fromUserID="
				+ fromUserID + ",targetUserID=" + targetUserID + "}";
	}
}
