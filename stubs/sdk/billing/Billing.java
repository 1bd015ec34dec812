// Stand-in for the store's in-app billing service (purchase flow, owned purchases, consumption),
// which can't be had here. It charges nothing: every purchase answers unpaid, so no coins or
// crystals are granted, unless a test's own call to answerNextPurchasePaid makes the next purchase
// answer paid with the JSON and signature it gives.
package billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing {

	public interface PurchaseListener {
		/** paid false: originalJson and signature are null. */
		void onPurchaseFinished(String productId, boolean paid, String originalJson, String signature);
	}

	private static String nextJson;
	private static String nextSignature;
	/** Paid and not yet consumed: product id to {originalJson, signature}. */
	private static final LinkedHashMap<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** For tests only: the next purchase answers paid with this purchase data. */
	public static synchronized void answerNextPurchasePaid(String originalJson, String signature) {
		nextJson = originalJson;
		nextSignature = signature;
	}

	/** Answers at once, through the listener. */
	public static synchronized void purchase(Activity activity, String productId, int requestCode,
			String developerPayload, PurchaseListener listener) {
		String json = nextJson, signature = nextSignature;
		nextJson = nextSignature = null;
		if (json == null) {
			listener.onPurchaseFinished(productId, false, null, null);
		} else {
			owned.put(productId, new String[] { json, signature });
			listener.onPurchaseFinished(productId, true, json, signature);
		}
	}

	/** The paid purchases not consumed yet, each {originalJson, signature}. */
	public static synchronized List<String[]> getOwnedPurchases() {
		return new ArrayList<String[]>(owned.values());
	}

	/** Consumes the paid purchase of productId whose purchaseToken is token, as the store does. */
	public static synchronized void consume(String productId, String token) {
		String[] p = owned.get(productId);
		try {
			if (p != null && token.equals(new JSONObject(p[0]).optString("purchaseToken"))) {
				owned.remove(productId);
			}
		} catch (JSONException e) {
		}
	}
}
