/*
 * Decodes a kick in a room: the room's id through the base class, then the kicked user's id.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomKickUserResponse extends AbstractRoomResponse {
	private long toUserID;

	@Override
	public void read(int length, IoBuffer in) {
		// Reads the room id first, since toUserID follows it on the wire.
		super.read(length, in);
		toUserID = in.getLong();
	}

	/**
	 * @return the user who was kicked
	 */
	public long getToUserID() {
		return toUserID;
	}

	@Override
	public String toString() {
		return "RoomKickUserResponse{roomID=" + getRoomID() + ",toUserID=" + toUserID + "}";
	}
}
