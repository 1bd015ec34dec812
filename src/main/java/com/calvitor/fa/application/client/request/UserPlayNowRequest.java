package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Quick match. isGuide marks the guided first match. The server answers with the room entry
 * (10031) and, once matched, the battle loading (10111).
 */
public class UserPlayNowRequest extends AbstractRequest {
	private long userID;
	private boolean isGuide;

	public UserPlayNowRequest(long userID, boolean isGuide) {
		this.userID = userID;
		this.isGuide = isGuide;
	}

	@Override
	public int type() {
		return 10210;
	}

	@Override
	public int dataLength() {
		return 8 + 1;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.put((byte) (isGuide ? 1 : 0));
	}

	@Override
	public String toString() {
		return "UserPlayNowRequest{userID=" + userID + ",isGuide=" + isGuide + "}";
	}
}
