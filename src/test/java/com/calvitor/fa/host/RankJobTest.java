/*
 * Moves from the hall through three tabs of the rank scene, taking from RankManager the values the
 * checks need instead of fixing them in the test. The reward marker is checked as gone twice, in
 * the rank window after the claim and back in the hall, so both places must drop it.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.RankScene;
import com.calvitor.fa.application.ui.window.RankEquipmentDetailWindow;
import com.calvitor.fa.application.ui.window.RankWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.Rectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new player ranked 4th among the stand-in's players yesterday has a reward waiting (the
 * hall shows it); the rank lists show the players, yesterday's reward is claimed once, and the top
 * player by gear score shows his worn pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void listsClaimTheDailyWinRewardAndSeeEquipment() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		RankManager ranks = ClientDataManager.getInstance().getRankManager();
		// The reward marker must already show in the hall; both later asserts expect it gone.
		h.waitShown("ui/rank/ranking_reward");
		h.tap("ui/main/guild_a");
		h.waitScene(RankScene.class);
		h.waitShown("Rocky");

		h.tap("ui/rank/tab_yesterday");
		// The list loads after the tab tap; getMyRank stays null until it has arrived.
		h.waitFor("yesterday's list", () -> ranks.getMyRank(RankManager.RankType.YesterDay) != null);
		RankUserInfo mine = ranks.getMyRank(RankManager.RankType.YesterDay);
		assertEquals(4, mine.getRank());
		h.tap("ui/rank/ranking_reward");
		h.waitShown("Reward received.");
		h.waitFor("the reward", () -> me.getCoin() == 5000 + mine.getCoins() && me.getCrystal() == 100 + mine.getCrystal());
		h.tap("OK");
		h.waitWindow(RankWindow.class);
		assertNull(h.find("ui/rank/ranking_reward"));

		h.tap("ui/rank/tab_equipment");
		h.waitShown("280");
		Rectangle storm = h.find("Storm");
		// Taps at x 700 on the vertical centre of Storm's row, so the row itself is hit rather
		// than the name.
		h.cmd("tap 700 " + Math.round(storm.y + storm.height / 2));
		h.waitWindow(RankEquipmentDetailWindow.class);
		h.waitShown("Rare Ice Cannon +1");
		// The detail window lists the three worn pieces.
		assertEquals(3, ranks.getEquipmentModeList().size());
		assertNotNull(h.find("Fine Chain Mail +1"));

		// The first back closes the detail window and the second leaves the rank scene for the
		// hall.
		h.cmd("back", "back");
		h.waitScene(HallScene.class);
		assertNull(h.find("ui/rank/ranking_reward"));
	}
}
