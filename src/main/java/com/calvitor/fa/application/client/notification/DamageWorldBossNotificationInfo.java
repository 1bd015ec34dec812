/*
 * Decodes a world boss damage notification, type 2, carrying the level, the user's ID and name,
 * the damage dealt and the boss's HP after it.
 */
package com.calvitor.fa.application.client.notification;

import com.calvitor.fa.application.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class DamageWorldBossNotificationInfo implements NotificationInfo {

	
	private int levelID;
	private long userID;
	private String userName;
	private int damagedHP;
	private int hpAfterDamage;
	
	@Override
	public int getType() {
		return NotificationInfo.DAMAGE_WORLDBOSS_NOTIFICATION;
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

	public int getDamagedHP() {
		return damagedHP;
	}

	public int getHpAfterDamage() {
		return hpAfterDamage;
	}
	
	
	@Override
	public String toString() {
		return "DamageWorldBossNotificationInfo{levelID=" + levelID + ",userID="
				+ userID + ",userName=" + userName + ",damagedHP=" + damagedHP + ",hpAfterDamage=" + hpAfterDamage + "}";
	}	

	@Override
	public void readData(IoBuffer buffer) {
		// Fields are read in wire order: int level, long user ID, UTF-8 name, int damage, int HP
		// left. Because the name's length varies, the payload has no fixed size and the two ints
		// must follow the name.
		levelID = buffer.getInt();
		userID = buffer.getLong();	
		userName = StringUtil.getUTF8String(buffer);
		damagedHP = buffer.getInt(); 
		hpAfterDamage = buffer.getInt();
	}

}
