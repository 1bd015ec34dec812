/*
 * Writes the game's start and payment events as debug log lines under the Statistics tag through
 * one shared instance.
 */
package com.calvitor.fa.statistics;

import com.calvitor.fa.application.util.LogUtil;

/**
 * The game's own statistics: start and payment events go to the log.
 */
public class StatisticsManager {

	private static final StatisticsManager instance = new StatisticsManager();

	public static StatisticsManager getInstance() {
		return instance;
	}

	private StatisticsManager() {
	}

	/**
	 * Carries AppInfoHelper's text, which stays empty if its init has not run yet.
	 */
	public void onStart(String deviceId, String channel, int level) {
		LogUtil.d("Statistics", "start ", AppInfoHelper.getAppInfo(), " device ", deviceId, " channel ", channel,
				" level ", level);
	}

	/**
	 * Logs the numbers as given, with no conversion.
	 */
	public void onPaid(String productId, int amount, int paidMoney, String deviceId, String channel, int level) {
		LogUtil.d("Statistics", "paid ", productId, " amount ", amount, " money ", paidMoney, " device ", deviceId,
				" channel ", channel, " level ", level);
	}
}
