package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A request that acts on one slot of a room: the room's id, the slot's index and the user's id
 * (long, int, long, in that order).
 */
public abstract class AbstractSlotRequest extends AbstractRequest {
	private long roomID;
	private int slotIndex;
	private long userID;

	protected AbstractSlotRequest(long roomID, int slotIndex, long userID) {
		this.roomID = roomID;
		this.slotIndex = slotIndex;
		this.userID = userID;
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
		return getClass().getSimpleName() + "{roomID=" + roomID + ",slotIndex=" + slotIndex + ",userID=" + userID + "}";
	}
}
