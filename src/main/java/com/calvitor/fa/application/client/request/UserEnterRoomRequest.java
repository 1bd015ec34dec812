package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Joins a room: a known one by roomID (roomType -1), or any open room of roomType (roomID -1,
 * tid the PVE stage or -1).
 */
public class UserEnterRoomRequest extends AbstractRequest {
	private long userID;
	private int roomType;
	private long roomID;
	private int tid;

	public UserEnterRoomRequest(long userID, int roomType, long roomID, int tid) {
		this.userID = userID;
		this.roomType = roomType;
		this.roomID = roomID;
		this.tid = tid;
	}

	@Override
	public int type() {
		return 10030;
	}

	@Override
	public int dataLength() {
		return 8 + 4 + 8 + 4;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putInt(roomType);
		buffer.putLong(roomID);
		buffer.putInt(tid);
	}

	@Override
	public String toString() {
		return "UserEnterRoomRequest{userID=" + userID + ",roomType=" + roomType + ",roomID=" + roomID + ",tid=" + tid + "}";
	}
}
