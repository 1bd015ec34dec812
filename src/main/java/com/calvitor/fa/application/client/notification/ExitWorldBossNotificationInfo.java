/*
 * Decodes a world boss exit notification, type 4, which has the same level, user ID and name
 * fields, in the same read order, as the enter and kill notifications.
 */
package com.calvitor.fa.application.client.notification;

import com.calvitor.fa.application.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class ExitWorldBossNotificationInfo implements NotificationInfo {

	private int levelID;
	private long userID;
	private String userName;

	@Override
	public int getType() {
		return NotificationInfo.EXIT_WORLDBOSS_NOTIFICATION;
	}

	public int getLevelID() {
		return levelID;
	}

	public long getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public void readData(IoBuffer in) {
		// The int and long take a fixed 12 bytes, and the variable-length name comes after them.
		levelID = in.getInt();
		userID = in.getLong();
		userName = StringUtil.getUTF8String(in);
	}

	@Override
	public String toString() {
		return "ExitWorldBossNotification{levelID=" + levelID + ",userID=" + userID + ",userName=" + userName + "}";
	}
}
