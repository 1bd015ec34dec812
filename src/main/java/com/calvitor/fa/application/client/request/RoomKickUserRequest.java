/*
 * Message 10080 asking to kick a user from a room. It carries the sender's id, the target user's
 * id and then the room's id, as three longs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomKickUserRequest extends AbstractRequest {
	private long fromUserID;
	private long targetUserID;
	private long roomID;

	public RoomKickUserRequest(long fromUserID, long targetUserID, long roomID) {
		this.fromUserID = fromUserID;
		this.targetUserID = targetUserID;
		this.roomID = roomID;
	}

	@Override
	public int type() {
		return 10080;
	}

	@Override
	public int dataLength() {
		// Three longs make 24 bytes, matching the three puts in writeData.
		return 8 + 8 + 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// The order is sender, target, room. The two user ids have the same type, so swapping them
		// would still compile.
		buffer.putLong(fromUserID);
		buffer.putLong(targetUserID);
		buffer.putLong(roomID);
	}

	@Override
	public String toString() {
		return "RoomKickUserRequest{fromUserID=" + fromUserID + ",targetUserID=" + targetUserID + ",roomID=" + roomID + "}";
	}
}
