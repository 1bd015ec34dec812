package com.calvitor.fa.host;

import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.base.HUB;
import com.game.catapult2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dead server: the cover's login finds nobody there and shows the network error notice, whose OK ends the game. */
@RunWith(RobolectricTestRunner.class)
public class NoServerJobTest {
	@Test
	public void coverShowsTheNetworkErrorNotice() throws Exception {
		JobHarness h = new JobHarness();
		h.server.stop();
		h.launch(JobHarness.FIRST_LAUNCH);
		h.waitShown(HUB.activity.getString(R.string.php_network_error));
		assertTrue(h.scene() instanceof CoverScene);
		h.tap("OK");
		assertTrue(h.killed());
	}
}
