// Stand-in for the offer-wall SDK's OfferWall, which can't be had here. It offers no ad unless a
// test sets one with setAd or the setting fa.offerwall.icon (a system property, the icon's URL)
// is given, earns no rewards, and taking an ad only logs it.
package com.elvetro.offerwall;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class OfferWall {
	private static OfferWall instance;

	private AdData ad;

	public static synchronized OfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new OfferWall();
		}
		return instance;
	}

	/** A test's own call: the ad getAd offers from now on (null for none). */
	public void setAd(AdData ad) {
		this.ad = ad;
	}

	public AdData getAd(String uid) {
		String icon = System.getProperty("fa.offerwall.icon");
		return ad == null && icon != null ? new AdData(icon, "Offer Wall Game", 50) : ad;
	}

	/** Answers at once: no rewards earned. */
	public void getAdReward(RewardCallback callback, List<String> uids) {
		callback.getRewardFinished(new ArrayList<Reward>());
	}

	/** The real SDK opens the ad's page; there is none here, so it only logs the ad taken. */
	public void acceptAd(String uid, Activity activity, AdData ad) {
		Log.d("OfferWall", "ad taken by " + uid + ": " + ad.getGame());
	}
}
