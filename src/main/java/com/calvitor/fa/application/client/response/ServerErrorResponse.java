package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A request the server refused. type: 0 game, 1 room, 2 battle; tribeID is the id of that room
 * or battle.
 */
public class ServerErrorResponse implements IResponse {
	private int type;
	private long tribeID;
	private int errorCode;

	@Override
	public void read(int length, IoBuffer in) {
		type = in.getInt();
		tribeID = in.getLong();
		errorCode = in.getInt();
	}

	public int getType() {
		return type;
	}

	public long getTribeID() {
		return tribeID;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "ServerErrorResponse{type=" + type + ",tribeID=" + tribeID + ",errorCode=" + errorCode + "}";
	}
}
