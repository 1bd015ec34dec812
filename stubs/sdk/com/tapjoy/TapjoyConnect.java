// Stand-in for the Tapjoy SDK's TapjoyConnect (offer wall and session tracking), which can't be had
// here. It tracks nothing and shows no offers.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		getTapjoyConnectInstance();
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
		return instance;
	}

	public void appResume() {
	}

	public void appPause() {
	}

	/** No offer wall here: shows nothing. */
	public void showOffers() {
	}

	public void setUserID(String userID) {
	}
}
