/*
 * Reads the package name and version once in init and keeps them as one text that statistics log
 * lines read through getAppInfo.
 */
package com.calvitor.fa.statistics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calvitor.fa.application.util.LogUtil;

/**
 * The app's package and version, for the statistics' log lines.
 */
public class AppInfoHelper {

	/**
	 * Empty until init runs.
	 */
	private static String appInfo = "";

	public static void init(Context context) {
		try {
			appInfo = context.getPackageName() + " "
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info, the text is the name alone.
			appInfo = context.getPackageName();
		}
		LogUtil.d("Statistics", "app: ", appInfo);
	}

	public static String getAppInfo() {
		return appInfo;
	}
}
