package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billing.Billing;

/**
 * Buying coins and crystals. A purchase the store leaves unpaid grants nothing and is not
 * verified; a paid one goes to Security.verifyPurchase with its signature and data, is granted by
 * the server and confirmed (consumed) by its token; one left unconfirmed is verified after login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void unpaidGrantsNothingPaidIsVerifiedGrantedAndConsumed() throws Exception {
		// paid before the game started, its verification cut short: verified again after login
		String earlier = "{\"productId\":\"newcrystal1\",\"purchaseToken\":\"t-0\"}";
		Billing.answerNextPurchasePaid(earlier, "sig-0");
		Billing.purchase(null, "newcrystal1", 1, "", (id, paid, json, signature) -> { });
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		h.waitFor("600 crystals more", () -> me.getCrystal() == 700 && Billing.getOwnedPurchases().isEmpty());
		h.tap("ui/main/hall_charge_a");
		h.waitScene(ChargeScene.class);
		h.tap("20000");
		h.waitFor("the store's answer", () -> JobHarness.logged("purchase not paid: newcoin1"));
		assertEquals(1, verifications(""));
		assertEquals(5000, me.getCoin());

		String coins = "{\"productId\":\"newcoin1\",\"purchaseToken\":\"t-1\"}";
		String crystals = "{\"productId\":\"newcrystal2\",\"purchaseToken\":\"t-2\"}";
		Billing.answerNextPurchasePaid(coins, "sig-1");
		h.tap("20000");
		h.waitFor("20000 coins more", () -> me.getCoin() == 25000);
		Billing.answerNextPurchasePaid(crystals, "sig-2");
		h.tap("1300");
		h.waitFor("1300 crystals more", () -> me.getCrystal() == 2000);
		assertEquals(3, verifications(""));
		assertEquals(3, verifications("sig-0, " + earlier) + verifications("sig-1, " + coins) + verifications("sig-2, " + crystals));
		h.waitFor("both consumed", () -> Billing.getOwnedPurchases().isEmpty());
		assertEquals(25000, me.getCoin());
	}

	/** Security.verifyPurchase requests sent (RpcClient logs each one) whose arguments hold args. */
	private static int verifications(String args) {
		return (int) ShadowLog.getLogs().stream()
				.filter(l -> l.msg.contains("RPC send call: call:Security.verifyPurchase") && l.msg.contains(args)).count();
	}
}
