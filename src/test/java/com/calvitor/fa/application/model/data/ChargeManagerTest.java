/*
 * Checks that an active crystal discount notice switches the charge list to its _ex products. It
 * also checks that purchases confirmed by a server verify reply are consumed from the billing
 * stub, one per token.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.model.widgetbean.ChargeInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class ChargeManagerTest {

	@Test
	public void crystalDiscountSellsExProductsAndEachVerifiedPurchaseIsConsumed() throws Exception {
		DataFixture.setUp();
		ChargeManager charge = new ChargeManager();
		charge.refreshChargeInfos();
		List<ChargeInfo> infos = charge.getCargeInfos();
		assertEquals("newcoin1", infos.get(0).getChargeId());
		assertEquals("newcrystal2", infos.get(6).getChargeId());
		long now = System.currentTimeMillis() / 1000;
		// A notice that started a minute ago and ends in an hour, so it is active when the list
		// refreshes.
		ActivityManager.getInstance().parseAndSetActivityNotice(new JSONObject("{\"9\": {\"noticeUrl\": \"\", \"startTime\": "
				+ (now - 60) + ", \"endTime\": " + (now + 3600) + ", \"showDuration\": 0, \"rate\": 120, \"type\": 1, \"aid\": 9, \"versionMin\": 0}}"));
		charge.refreshChargeInfos();
		// The list fetched before the refresh now shows the _ex ids, so refreshing updates what
		// the caller already holds.
		assertEquals("newcoin1_ex", infos.get(0).getChargeId());
		assertEquals(infos.get(6), charge.getChargeInfo("newcrystal2_ex"));

		// two paid purchases verified in one reply (as after a restart): each consumed by its token
		Billing.PurchaseListener none = (id, paid, json, signature) -> { };
		for (String id : new String[] { "newcoin1_ex", "newcrystal2_ex" }) {
			// Each purchase is answered as paid with a token built from its product id, matching
			// the token in the verify reply below.
			Billing.answerNextPurchasePaid("{\"productId\":\"" + id + "\",\"purchaseToken\":\"t-" + id + "\"}", "s");
			Billing.purchase(null, id, 1, "", none);
		}
		charge.parseSecurityVerifyPurchase(DataFixture.call("Security.verifyPurchase", "{\"purchaseData\": ["
				+ "{\"productId\": \"newcoin1_ex\", \"type\": 1, \"amount\": 20000, \"token\": \"t-newcoin1_ex\", \"price\": 4.99},"
				+ "{\"productId\": \"newcrystal2_ex\", \"type\": 2, \"amount\": 1300, \"token\": \"t-newcrystal2_ex\", \"price\": null}]}"));
		// Empty only if both tokens from the reply were consumed.
		assertTrue(Billing.getOwnedPurchases().isEmpty());
	}
}
