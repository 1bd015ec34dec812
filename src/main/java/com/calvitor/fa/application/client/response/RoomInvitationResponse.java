/*
 * Decodes an invitation to a room: the room ID, the inviting user's ID and the port as fixed-width
 * numbers, then the host as a UTF-8 string.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <b>描述</b></br>
 * 房间的邀请协议</br>
 */
public class RoomInvitationResponse implements IResponse {

	private long roomID;
	private long fromUserID;
	private String host;
	private int port;

	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		fromUserID = in.getLong();
		port = in.getInt();
		try {
			// The host comes after the port on the wire, and IoBuffer.getString reads up to a NUL
			// byte or the buffer's limit. Any failure, such as malformed UTF-8, is rethrown
			// unchecked, so read does not return normally.
			host = in.getString(Charset.forName("UTF-8").newDecoder());
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
	
	public long getRoomID() {
		return roomID;
	}

	public long getFromUserID() {
		return fromUserID;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return "RoomInvitationResponse{" + "roomID=" + roomID + ",fromUserID=" + fromUserID + ",host=" + host + ",port=" + port + 
				'}';
	}

}
