package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * First message of every connection: tells the server which user the connection belongs to. The
 * server answers with 10001 (ClientUserPingResponseHandler).
 */
public class ClientUserPingRequest extends AbstractRequest {
	private long userID;

	public ClientUserPingRequest(long userID) {
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10000;
	}

	@Override
	public int dataLength() {
		return 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "ClientUserPingRequest{userID=" + userID + "}";
	}
}
