/*
 * Encodes a chat line as message 10260. It carries the chat type, the sender's id and the target's
 * id, then the text written by StringUtil's UTF-8 writer.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A chat line to the room or battle (targetUserID -1) or to one user. The server sends it on as
 * UserChatResponse.
 */
public class UserChatRequest extends AbstractRequest {
	private int chatType;
	private long fromUserID;
	private long targetUserID;
	private String chatString;

	public UserChatRequest(int chatType, long fromUserID, long targetUserID, String chatString) {
		this.chatType = chatType;
		this.fromUserID = fromUserID;
		this.targetUserID = targetUserID;
		this.chatString = chatString;
	}

	@Override
	public int type() {
		return 10260;
	}

	@Override
	public int dataLength() {
		// The 20 fixed bytes plus whatever StringUtil counts for the text; a count of 7, for
		// example, gives 27. This must equal exactly what writeUTF8String writes, or the length
		// sent will not match the data.
		return 4 + 8 + 8 + StringUtil.getUTF8StringByteCount(chatString);
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putInt(chatType);
		buffer.putLong(fromUserID);
		buffer.putLong(targetUserID);
		StringUtil.writeUTF8String(buffer, chatString);
	}

	@Override
	public String toString() {
		// "type" here is chatType, not the message type 10260.
		return "UserChatRequest{type=" + chatType + ",fromUserID=" + fromUserID + ",targetUserID=" + targetUserID + ",chatString=" + chatString + "}";
	}
}
