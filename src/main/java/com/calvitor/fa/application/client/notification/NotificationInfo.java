/*
 * Common contract for world boss notification payloads, where getType reports which of the eight
 * kinds an object is and readData fills its fields from a buffer.
 */
package com.calvitor.fa.application.client.notification;

import org.apache.mina.core.buffer.IoBuffer;

public interface NotificationInfo {
	public static final int ENTER_WORLDBOSS_NOTIFICATION = 0x1;
	public static final int DAMAGE_WORLDBOSS_NOTIFICATION = 0x2;
	public static final int KILL_WORLDBOSS_NOTIFICATION = 0x3;
	public static final int EXIT_WORLDBOSS_NOTIFICATION = 0x4;
	public static final int TOTAL_DAMAGE_WORLDBOSS_NOTIFICATION = 0x5;
	public static final int WEAK_WORLDBOSS_NOTIFICATION = 0x6;
	public static final int STRENGTH_USER_WORLDBOSS_NOTIFICATION = 0x7;
	public static final int CDTIME_WORLDBOSS_NOTIFICATION = 0x8;

	public int getType();

	/**
	 * Reads relative to the buffer's current position and advances it, so the caller must point
	 * the buffer at the payload first.
	 */
	public void readData(IoBuffer in);
}
