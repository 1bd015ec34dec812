package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.application.scenes.AchievementScene;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.ui.window.MissionWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main and daily missions are listed; the first victory is finished with crystals and
 * its reward claimed, which opens an achievement stage; with too few crystals the daily target is
 * not finished but leads to the charge screen; the achievements show the new stage.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void finishWithCrystalsClaimAndTooFewCrystals() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		h.tap("ui/main/hall_task_a");
		h.waitScene(MissionScene.class);
		h.waitShown("Daily training");
		h.tap("First victory");
		h.tap("ui/main/skip");
		h.waitShown("Win battles  1/1");
		assertEquals(95, me.getCrystal());
		h.tap("ui/main/claim_a");
		h.waitShown("Reward received.");
		h.waitFor("the reward", () -> me.getCoin() == 5500 && me.getExp() == 50);
		h.tap("OK");
		h.waitWindow(MissionWindow.class);
		assertNull(h.find("First victory"));

		ServerAccount.set(h, "crystals", 3);
		h.waitFor("the crystals spent elsewhere", () -> me.getCrystal() == 3);
		h.tap("ui/main/skip");
		h.waitWindow(NotifyWindow.class);
		assertNotNull(h.find("Not enough crystals."));
		assertNotNull(h.find("Fight battles  0/3"));
		h.tap("OK");
		h.waitScene(ChargeScene.class);
		h.cmd("back");
		h.waitScene(HallScene.class);
		h.tap("ui/main/package_a");
		h.waitScene(AchievementScene.class);
		h.waitShown("Growing up");
		assertNotNull(h.find("Smith"));
	}
}
