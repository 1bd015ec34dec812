/*
 * Decodes a notification, type 3, naming the user who killed the world boss on a level, by ID and
 * name.
 */
package com.calvitor.fa.application.client.notification;

import com.calvitor.fa.application.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class KillWorldBossNotificationInfo implements NotificationInfo {
	private int levelID;
	private long userID;
	private String userName;

	@Override
	public int getType() {
		return NotificationInfo.KILL_WORLDBOSS_NOTIFICATION;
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
		return "KillWorldBossNotificationInfo{levelID=" + levelID + ",userID="
				+ userID + ",userName=" + userName + "}";
	}

	@Override
	public void readData(IoBuffer in) {
		// The layout matches the enter and exit notifications: int level ID, long user ID, then a
		// UTF-8 name. The three share one wire format and differ only in type code.
		levelID = in.getInt();
		userID = in.getLong();	
		userName = StringUtil.getUTF8String(in);
	}
	
}
