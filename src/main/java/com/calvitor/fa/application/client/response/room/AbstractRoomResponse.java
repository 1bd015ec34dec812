package com.calvitor.fa.application.client.response.room;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message about one room; its data starts with the room's id (long). Subclasses that carry
 * more read it after super.read.
 */
public abstract class AbstractRoomResponse implements IResponse {
	private long roomID;

	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
	}

	public long getRoomID() {
		return roomID;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{roomID=" + roomID + "}";
	}
}
