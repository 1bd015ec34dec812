/*
 * Static hooks for session, level and purchase analytics events, needing no instance; each call
 * writes one debug line under the Analytics tag.
 */
package com.calvitor.fa.statistics;

import android.content.Context;

import com.calvitor.fa.application.util.LogUtil;

/**
 * Game analytics events (sessions, levels, purchases); they go to the log.
 */
public class UMGameAgentManager {

	private static final String TAG = "Analytics";

	public static void init(Context context) {
		LogUtil.d(TAG, "init");
	}

	public static void onResume(Context context, String channel) {
		LogUtil.d(TAG, "resume, channel ", channel);
	}

	public static void onPause(Context context) {
		LogUtil.d(TAG, "pause");
	}

	/**
	 * The level text is logged as given, so start, finish and fail lines for one level can be
	 * matched by it.
	 */
	public static void startLevel(String level) {
		LogUtil.d(TAG, "start level ", level);
	}

	public static void finishLevel(String level) {
		LogUtil.d(TAG, "finish level ", level);
	}

	public static void failLevel(String level) {
		LogUtil.d(TAG, "fail level ", level);
	}

	public static void pay(String productId, double money) {
		LogUtil.d(TAG, "pay ", productId, " ", money);
	}

	/**
	 * No total is computed.
	 */
	public static void buy(String item, int number, double price) {
		LogUtil.d(TAG, "buy ", item, " x", number, " for ", price);
	}
}
