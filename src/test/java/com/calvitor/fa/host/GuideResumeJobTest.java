package com.calvitor.fa.host;

import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.base.HUB;
import com.game.catapult2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a restart in the tutorial: the character is made, so the cover goes straight back
 * into the tutorial battle, at its first hint.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideResumeJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void restartInTheTutorialGoesBackIntoIt() throws Exception {
		h = JobHarness.start(2);
		h.waitScene(BattleScene.class);
		assertTrue(h.topWindow() instanceof GuideGameMenu);
		h.waitShown(HUB.activity.getString(R.string.guide_one));
	}
}
