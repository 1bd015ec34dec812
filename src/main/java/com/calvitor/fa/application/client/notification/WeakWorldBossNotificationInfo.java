/*
 * Decodes a notification, type 6, giving a weak rate for a mob identified by a long ID.
 */
package com.calvitor.fa.application.client.notification;

import org.apache.mina.core.buffer.IoBuffer;

public class WeakWorldBossNotificationInfo implements NotificationInfo {

	private long mobID;
	private float weakRate;

	@Override
	public int getType() {
		return NotificationInfo.WEAK_WORLDBOSS_NOTIFICATION;
	}

	public long getMobID() {
		return mobID;
	}

	public float getWeakRate() {
		return weakRate;
	}

	@Override
	public void readData(IoBuffer in) {
		// Mirrors the strength notification's layout, a long ID then a float rate, 12 bytes in
		// all.
		mobID = in.getLong();
		weakRate = in.getFloat();
	}

	@Override
	public String toString() {
		return "WeakWorldBossNotificationInfo{mobID=" + mobID + ",weakRate="
				+ weakRate + "}";
	}
}
