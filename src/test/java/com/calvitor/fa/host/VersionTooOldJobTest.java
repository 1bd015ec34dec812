package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.base.HUB;
import com.game.catapult2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A client older than the server accepts: the cover's login is refused (1005) and the
 * update-required notice opens the store page on yes.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTooOldJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void coverAsksForTheUpdate() throws Exception {
		h = new JobHarness();
		h.server.versionMin = 2;
		h.launch(JobHarness.FIRST_LAUNCH);
		h.waitShown(HUB.activity.getString(R.string.notice_apk_require_update));
		assertTrue(h.scene() instanceof CoverScene);
		h.tap(HUB.activity.getString(R.string.button_text_yes));
		assertEquals("market://details?id=com.game.catapult2",
				shadowOf(h.device.activity).getNextStartedActivity().getDataString());
	}
}
