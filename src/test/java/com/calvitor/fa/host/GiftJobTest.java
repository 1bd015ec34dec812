/*
 * Starts with the guide already done, but stops short of inHall, so the activity image's popup is
 * checked here rather than closed by the harness. A trip to the package and back must return to a
 * plain HallWindow, proving the image shows only once. The gift offer is then bought twice: unpaid
 * first, then paid after Billing is told how to answer, at which point coins, crystals and the
 * hall's offer button change.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import billing.Billing;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.ui.window.GiftPackageWindow;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day's activity image, downloaded at the cover, pops up over the hall once; the
 * timed gift package, its image downloaded too, answers unpaid, then paid: verified, granted, and
 * its offer leaves the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void activityImageOnceThenTheTimedOfferUnpaidAndPaid() throws Exception {
		h = JobHarness.start(JobHarness.GUIDE_DONE);
		UserInfo me = UserInfo.getInstance();
		h.waitScene(HallScene.class);
		h.waitWindow(NoticeImageWindow.class);
		// The image node's texture name is the downloaded file's path.
		assertNotNull(h.find("/catapultsaga/activity/3_1"));
		h.cmd("tap 400 240");
		h.waitWindow(HallWindow.class);
		// _isShowingAnimation has no getter, so it is read by reflection; touches before the intro
		// ends would be lost.
		h.waitFor("the hall's intro", () -> !(Boolean) JobHarness.field(h.topWindow(), "_isShowingAnimation"));
		h.tap("ui/main/hall_home_a");
		h.waitScene(PackageScene.class);
		h.cmd("back");
		h.waitScene(HallScene.class);
		// A full second with HallWindow on top shows the image did not pop up again.
		h.cmd("wait 1000");
		h.waitWindow(HallWindow.class);

		h.tap("ui/main/gift_reward_a");
		h.waitWindow(GiftPackageWindow.class);
		h.cmd("tap 400 240");
		h.waitFor("the store's answer", () -> JobHarness.logged("purchase not paid: giftpack1"));
		h.waitWindow(HallWindow.class);
		// This is armed before the second tap; the first purchase had no armed answer and was
		// logged as not paid.
		Billing.answerNextPurchasePaid("{\"productId\":\"giftpack1\",\"purchaseToken\":\"g-1\"}", "sig-g");
		h.tap("ui/main/gift_reward_a");
		h.waitWindow(GiftPackageWindow.class);
		h.cmd("tap 400 240");
		// Coins and crystals are polled because the grant comes back from the server after the
		// purchase is verified.
		h.waitFor("the gift", () -> me.getCoin() == 25000 && me.getCrystal() == 400);
		h.waitFor("the offer gone", () -> h.find("ui/main/gift_reward_a") == null);
		assertEquals(HallWindow.class, h.topWindow().getClass());
	}
}
