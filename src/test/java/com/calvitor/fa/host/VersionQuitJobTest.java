package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.ui.window.QuitAppWindow;
import com.calvitor.fa.base.HUB;
import com.game.catapult2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A login that names a newer client version makes the hall tell of it, and its yes opens
 * the store page; back in the hall asks before quitting, back again keeps the game, yes ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionQuitJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void versionLowNoticeThenQuitAsked() throws Exception {
		h = new JobHarness();
		h.server.versionCur = 2;
		h.launch(JobHarness.GUIDE_DONE);
		h.waitScene(HallScene.class);
		// the day's activity image comes up over the notice; back closes it for this run
		h.waitWindow(NoticeImageWindow.class);
		h.cmd("back");
		h.waitShown(HUB.activity.getString(R.string.notice_apk_version_low));
		h.tap(HUB.activity.getString(R.string.button_text_yes));
		assertEquals("market://details?id=com.game.catapult2",
				shadowOf(h.device.activity).getNextStartedActivity().getDataString());
		h.waitWindow(HallWindow.class);
		h.waitFor("the hall's intro", () -> !(Boolean) JobHarness.field(h.topWindow(), "_isShowingAnimation"));

		h.cmd("back");
		h.waitWindow(QuitAppWindow.class);
		h.cmd("back");
		h.waitWindow(HallWindow.class);
		assertFalse(h.killed());
		h.cmd("back");
		h.waitWindow(QuitAppWindow.class);
		h.tap(HUB.activity.getString(R.string.button_text_yes));
		assertTrue(h.killed());
	}
}
