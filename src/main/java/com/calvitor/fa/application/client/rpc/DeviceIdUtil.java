package com.calvitor.fa.application.client.rpc;

import android.content.SharedPreferences;

import com.calvitor.fa.base.HUB;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The device's id, made once and kept in the "preferences" file, and the passport and password
 * generated for the device's automatic account (SettingPreferences keeps those).
 */
public class DeviceIdUtil {

	private static final String PREFERENCES = "preferences";
	private static final String KEY_DEVICE_ID = "deviceId";

	private static final SecureRandom random = new SecureRandom();

	public static synchronized String getDeviceID() {
		SharedPreferences settings = HUB.activity.getSharedPreferences(PREFERENCES, 0);
		String id = settings.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			settings.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** The device id plus the time, so a new account on the same device gets a new passport. */
	public static String genPassport() {
		return getDeviceID().substring(0, 16) + Long.toString(System.currentTimeMillis(), 36);
	}

	public static String genPassword() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}
}
