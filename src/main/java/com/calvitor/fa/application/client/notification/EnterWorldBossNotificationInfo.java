/*
 * Decodes a notification, type 1, that a user entered a world boss level, storing the level ID,
 * user ID and user name.
 */
package com.calvitor.fa.application.client.notification;

import com.calvitor.fa.application.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class EnterWorldBossNotificationInfo implements NotificationInfo {

	private int levelID;
	private long userID;
	private String userName;
	
	@Override
	public int getType() {
		return NotificationInfo.ENTER_WORLDBOSS_NOTIFICATION;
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
	public String toString() {
		return "EnterWorldBossNotificationInfo{levelID=" + levelID + ",userID="
				+ userID + ",userName=" + userName + "}";
	}

	@Override
	public void readData(IoBuffer buffer) {
		// Reads an int, a long and then a UTF-8 string through StringUtil, the same order the exit
		// and kill notifications use.
		levelID = buffer.getInt();
		userID = buffer.getLong();
		userName = StringUtil.getUTF8String(buffer);
	}
}
