package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.WorldBossManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.WorldBossScene;
import com.calvitor.fa.application.ui.window.GiftBoxWindow;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WorldBossBattleLoseWindow;
import com.calvitor.fa.application.ui.window.WorldBossBattleWinWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.ui.Window;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A level-10 player sees the world boss's state, strengthens the attack with crystals,
 * enters, fights until the boss wins, revives with crystals and fights on; once the boss is all
 * but dead a hit kills it; the rank list shows the player first, and the first rank's box is
 * opened for its crystals.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldBossJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void stateStrengthenEnterReviveKillRankAndReward() throws Exception {
		h = JobHarness.start(JobHarness.GUIDE_DONE);
		UserInfo me = UserInfo.getInstance();
		h.waitFor("the login", () -> me.getUserId() > 0);
		ServerAccount.set(h, "exp", 16600);
		h.waitScene(HallScene.class);
		// the level reaches UserInfo on the RPC thread a frame or two before its level-up window is
		// pushed, so the hall must stay on top for half a second
		int[] still = { 0 };
		h.waitFor("the hall at level 10", () -> {
			Window w = h.topWindow();
			if (w instanceof LevelUpWindow && !w.isInAnim()) {
				h.tap("OK");
			} else if (w instanceof NotifyWindow && !w.isInAnim()) {
				h.tap("No");
			} else if (w instanceof NoticeImageWindow && !w.isInAnim()) {
				h.cmd("tap 400 240");
			}
			boolean hall = w instanceof HallWindow && me.getLevel() == 10 && !(Boolean) JobHarness.field(w, "_isShowingAnimation");
			still[0] = hall ? still[0] + 1 : 0;
			return still[0] >= 500 / Device.FRAME_MS;
		});

		// the hall's boss state came with the login's data, which may have gone out before the new
		// level reached the server: it is asked again, as the world boss screen does on entry
		WorldBossManager boss = ClientDataManager.getInstance().getWorldBossManager();
		boss.loadWorldBossState();
		h.waitFor("the boss unlocked in the hall", () -> boss.getStageId() > 0
				&& !ClientDataManager.getInstance().getHallWorldBossButtonManager().isRefreshViewFlagOn());
		h.tap("ui/main/worldboss_a");
		h.waitScene(WorldBossScene.class);
		h.waitShown("HP:1000000/1000000");
		h.tap("ui/leaderboard/buff_a");
		h.waitShown("Current DMG 101%");
		assertEquals(90, me.getCrystal());
		h.tap("ui/leaderboard/boss_bg_fight_a");
		h.waitScene(BattleScene.class);
		while (BattleHand.myTurn(h, WorldBossBattleLoseWindow.class)) {
			BattleHand.shootAt(h, BattleHand.enemy(h));
		}
		h.waitWindow(WorldBossBattleLoseWindow.class);
		h.tap("ui/leaderboard/result_fight_a");
		h.waitFor("the revival", () -> me.getCrystal() == 75);

		// the boss is all but dead (other players' work): the next hit kills it
		Object standIn = JobHarness.field(JobHarness.field(h.server, "rpc"), "boss");
		ServerAccount.onServer(h, u -> {
			Field hp = standIn.getClass().getDeclaredField("hp");
			hp.setAccessible(true);
			hp.setInt(standIn, 1);
		});
		while (BattleHand.myTurn(h, WorldBossBattleWinWindow.class)) {
			BattleHand.shootAt(h, BattleHand.enemy(h));
		}
		h.waitWindow(WorldBossBattleWinWindow.class);
		h.tap("OK");
		h.waitScene(WorldBossScene.class);
		h.waitFor("the boss dead", () -> boss.getWorldBossHp() == 0);
		h.waitShown("ui/rank/ranking_reward");
		h.tap("ui/rank/ranking_reward");
		h.waitShown("ui/main/reward_a");
		h.tap("ui/main/reward_a");
		h.waitWindow(GiftBoxWindow.class);
		h.tap("ui/leaderboard/boss_box_big_a");
		h.waitFor("the first rank's crystals", () -> me.getCrystal() == 175);
	}
}
