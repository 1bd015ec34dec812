package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A request whose data is the user's id and the id of the room or battle it acts on: two longs,
 * in that order.
 */
public abstract class AbstractUserRequest extends AbstractRequest {
	private long userID;
	private long targetID;

	protected AbstractUserRequest(long userID, long targetID) {
		this.userID = userID;
		this.targetID = targetID;
	}

	@Override
	public int dataLength() {
		return 8 + 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putLong(targetID);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{userID=" + userID + ",targetID=" + targetID + "}";
	}
}
