package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomTurnOffSlotRequest extends AbstractRequest {
	private long roomID;
	private int slotIndex;
	private long userID;

	public RoomTurnOffSlotRequest(long roomID, int slotIndex, long userID) {
		this.roomID = roomID;
		this.slotIndex = slotIndex;
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10240;
	}

	@Override
	public int dataLength() {
		return 8 + 4 + 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(roomID);
		buffer.putInt(slotIndex);
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "RoomTurnOffSlotRequest{roomID=" + roomID + ",slotIndex=" + slotIndex + ",userID=" + userID + "}";
	}
}
