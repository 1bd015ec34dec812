/*
 * Decodes a notification, type 5, of one user's total damage against the world boss on a level.
 */
package com.calvitor.fa.application.client.notification;

import com.calvitor.fa.application.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class TotalDamageWorldBossNotificationInfo implements NotificationInfo {

	private int levelID;
	private long userID;
	private String userName;
	private int totalDamage;

	@Override
	public int getType() {
		return NotificationInfo.TOTAL_DAMAGE_WORLDBOSS_NOTIFICATION;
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
	
	public int getTotalDamage() {
		return totalDamage;
	}

	@Override
	public String toString() {
		return "TotalDamageWorldBossNotificationInfo{levelID=" + levelID
				+ ",userID=" + userID + ",userName=" + userName
				+ ",totalDamage=" + totalDamage + "}";
	}

	@Override
	public void readData(IoBuffer in) {
		// Starts with the same prefix as the damage notification: int level, long user, UTF-8
		// name. A single int total follows instead of the two HP ints, and it can only be read
		// after the variable-length name.
		levelID = in.getInt();
		userID = in.getLong();
		userName = StringUtil.getUTF8String(in);
		totalDamage = in.getInt();		
	}
}
