// Stand-in for Google Analytics v2's Tracker (what EasyTracker.getTracker() returns): events are
// only written to the log; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void trackEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", category + "/" + action + "/" + label + "/" + value);
	}
}
