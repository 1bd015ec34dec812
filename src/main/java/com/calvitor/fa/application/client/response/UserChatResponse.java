/*
 * Decodes a chat message sent down to the user: the chat type, sender ID, receiver ID and
 * timestamp as fixed-width numbers, then the text as a UTF-8 string read up to a NUL byte or the
 * buffer's limit.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <b>.UserChatResponse</b></br>
 * <b>Description -描述:</b></br>
 * 用户聊天信息下发产生的协议</br>
 */
public class UserChatResponse implements IResponse {
	
	/**
	 * 聊天类型
	 */
	private int type;
	
	/**
	 * 消息发送者ID
	 */
	private long fromUserID;
	/**
	 * 消息接收者ID
	 */
	private long targetUserID;
	
	/**
	 * 消息时间戳
	 */
	private long timestamp;
	
	/**
	 * 聊天内容
	 */
	private String chatString;

	@Override
	public void read(int length, IoBuffer in) {
		type = in.getInt();
		fromUserID = in.getLong();
		targetUserID = in.getLong();
		timestamp = in.getLong();
		try {
			chatString = in.getString(Charset.forName("UTF-8").newDecoder());
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			chatString = "WTF!!!";
		}
	}

	public int getType() {
		return type;
	}

	public long getFromUserID() {
		return fromUserID;
	}

	public long getTargetUserID() {
		return targetUserID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getChatString() {
		return chatString;
	}

	@Override
	public String toString() {
		return "UserChatResponse {type=" + type+
				",fromUserID=" + fromUserID+
				",targetUserID=" + targetUserID+
				",timestamp=" + timestamp+
				",chatString=" + chatString+
				"}";
	}

}
