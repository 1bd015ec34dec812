/*
 * Decodes a world boss cooldown notification, type 8, holding a level ID and a cooldown time.
 */
package com.calvitor.fa.application.client.notification;

import org.apache.mina.core.buffer.IoBuffer;

public class CDTimeWorldBossNotificationInfo implements NotificationInfo {

	private int levelID;
	private long cdTime;

	@Override
	public int getType() {
		return NotificationInfo.CDTIME_WORLDBOSS_NOTIFICATION;
	}

	@Override
	public void readData(IoBuffer buffer) {
		// Wire order is a 4-byte int then an 8-byte long, 12 bytes in all, and reading them in
		// another order would misparse the payload.
		levelID = buffer.getInt();	
		cdTime = buffer.getLong();
	}

	public int getLevelID() {
		return levelID;
	}

	public long getCDTime() {
		return cdTime;
	}
	
	@Override
	public String toString() {
		return "CDTimeWorldBossNotificationInfo{levelID=" + levelID + 
				",cdTime=" + cdTime + "}";
	}	
}
