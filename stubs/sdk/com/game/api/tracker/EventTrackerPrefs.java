// Stand-in for the install-referrer tracker's EventTrackerPrefs, which can't be had here. No install
// referrer is ever received, so the referrer (the channel) is empty.
package com.game.api.tracker;

import android.content.Context;

public class EventTrackerPrefs {
	public static String getReferrerString(Context context) {
		return "";
	}
}
