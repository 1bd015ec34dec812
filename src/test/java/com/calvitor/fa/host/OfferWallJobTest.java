package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.ui.window.OfferWallWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.OfferWall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The offer wall shows the ad the offer-wall service has, its icon downloaded, in the
 * hall; taking it hands the ad to the service, Later closes it; Rate opens the game's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void adShownTakenClosedAndGameRated() throws Exception {
		h = new JobHarness();
		String icon = h.server.rpcUrl().replace("/web/index.php", "/files/notice1.png");
		OfferWall.getInstance(null).setAd(new AdData(icon, "Tower Quest", 50));
		h.launch(JobHarness.GUIDE_DONE);
		h.waitScene(HallScene.class);
		h.waitFor("the hall's intro", () -> !(Boolean) JobHarness.field(h.scene().getDefaultWindow(), "_isShowingAnimation"));
		// the day's activity image comes first; a tap puts it away
		h.waitWindow(NoticeImageWindow.class);
		h.cmd("tap 400 240");
		h.waitWindow(OfferWallWindow.class);
		h.waitShown("Tower Quest");
		h.waitShown("50");
		h.tap("ui/both/offerwal_fr_a");
		String taken = "ad taken by " + UserInfo.getInstance().getUserId() + ": Tower Quest";
		h.waitFor(taken, () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(taken)));
		h.tap("ui/both/offerwal_later_a");
		h.waitWindow(HallWindow.class);

		h.tap("ui/main/hall_rate_a");
		assertEquals("market://details?id=com.game.catapult2", shadowOf(HUB.activity).getNextStartedActivity().getDataString());
	}
}
