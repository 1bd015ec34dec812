/*
 * Stores each task as a boolean keyed by its url: initTask writes false, doneTask writes true, and
 * isTaskDone reads false for an absent url. Each call fetches the preferences from HUB.activity,
 * so it must be set first.
 */
package com.calvitor.fa.application.download;

import android.content.SharedPreferences;

import com.calvitor.fa.base.HUB;

/** Keeps each task's url with its done flag in the shared preferences file "downloadtasks". */
public class PreferencesTaskRecorder implements ITaskRecorder {

	private static final String PREFERENCES = "downloadtasks";

	private SharedPreferences getPreferences() {
		return HUB.activity.getSharedPreferences(PREFERENCES, 0);
	}

	@Override
	public boolean contain(String url) {
		return getPreferences().contains(url);
	}

	@Override
	public boolean isTaskDone(String url) {
		return getPreferences().getBoolean(url, false);
	}

	@Override
	public void initTask(String url) {
		// commit writes synchronously, so the record is saved before the call returns.
		getPreferences().edit().putBoolean(url, false).commit();
	}

	@Override
	public void doneTask(String url) {
		getPreferences().edit().putBoolean(url, true).commit();
	}
}
