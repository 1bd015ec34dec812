/*
 * Decodes a notification, type 7, giving a user's strength rate in the world boss fight.
 */
package com.calvitor.fa.application.client.notification;

import org.apache.mina.core.buffer.IoBuffer;

public class StrengthUserWorldBossNotificationInfo implements NotificationInfo {

	private long userID;
	private float strengthRate;

	@Override
	public int getType() {
		return NotificationInfo.STRENGTH_USER_WORLDBOSS_NOTIFICATION;
	}

	public long getUserID() {
		return userID;
	}

	public float getStrengthRate() {
		return strengthRate;
	}

	@Override
	public void readData(IoBuffer in) {
		// An 8-byte long then a 4-byte float, 12 bytes in all. This layout has no level ID, unlike
		// most of the other boss notifications.
		userID = in.getLong();
		strengthRate = in.getFloat();
	}

	@Override
	public String toString() {
		return "StrengthUserWorldBossNotificationInfo{userID=" + userID
				+ ",strengthRate=" + strengthRate + "}";
	}	
}
