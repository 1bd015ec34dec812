package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Creates a room of a RoomType (2 PVP, 4 PVE with the stage tid, -1 for none). The server
 * answers with the room entry (10031).
 */
public class UserCreateRoomRequest extends AbstractRequest {
	private int roomType;
	private int tid;
	private long userID;

	public UserCreateRoomRequest(int roomType, int tid, long userID) {
		this.roomType = roomType;
		this.tid = tid;
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10020;
	}

	@Override
	public int dataLength() {
		return 4 + 4 + 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putInt(roomType);
		buffer.putInt(tid);
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "UserCreateRoomRequest{roomType=" + roomType + ",tid=" + tid + ",userID=" + userID + "}";
	}
}
