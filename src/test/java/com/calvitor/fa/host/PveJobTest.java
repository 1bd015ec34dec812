package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PVEStageManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.widget.MapStageWidget;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.PVEMapWindow;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.Rectangle;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the PVE map a locked stage takes no touch; stage 1-1 is fought against its two boars
 * and won (coins, exp, the stage passed and 1-2 opened); a boss stage cooling down shows its
 * count-down and takes no touch until it runs out, then opens the team window.
 */
@RunWith(RobolectricTestRunner.class)
public class PveJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void lockedStageStageBattleWonAndBossStageCoolDown() throws Exception {
		h = JobHarness.startInHall();
		PVEStageManager stages = ClientDataManager.getInstance().getPveStageManager();
		h.tap("ui/main/arena_a");
		h.waitScene(ProfileScene.class);
		h.tap("ui/main/information_scenario_a");
		h.waitScene(PveMapScene.class);
		h.waitFor("stage 1-1 open", () -> stages.findMapStageInfoById(101).getPveState() == 1);
		tapStage("1-2");
		h.cmd("wait 1000");
		assertTrue(h.topWindow() instanceof PVEMapWindow && h.scene() instanceof PveMapScene);

		tapStage("1-1");
		h.waitScene(BattleScene.class);
		while (BattleHand.myTurn(h, BattleEndWindow.class)) {
			BattleHand.shootAt(h, BattleHand.enemy(h));
		}
		h.waitWindow(BattleEndWindow.class);
		assertEquals(0, BattleHand.controller(h).getVictoryGroupId());
		assertNotNull(h.find("Team reward"));
		// the boss stage 11 is open and cools down for 5 s more, as after a fight there
		ServerAccount.onServer(h, u -> {
			((Map<Integer, Integer>) JobHarness.field(u, "pve")).put(11, 1);
			((Map<Integer, Long>) JobHarness.field(u, "pveCd")).put(11, System.currentTimeMillis() + 5000);
		});
		h.tap("OK");
		h.waitScene(PveMapScene.class);
		h.waitFor("1-1 passed, 1-2 open", () -> stages.findMapStageInfoById(101).getPveState() == 2
				&& stages.findMapStageInfoById(102).getPveState() == 1);
		assertEquals(5200, UserInfo.getInstance().getCoin());
		assertEquals(50, UserInfo.getInstance().getExp());

		MapStageWidget boss = ((PVEMapView) JobHarness.field(h.topWindow(), "pveMapView")).findMapRoundWidgetByMapId(11);
		h.waitFor("the count-down", () -> boss.getCdTime() > 0);
		Rectangle r = Device.screenBounds(boss);
		String at = "tap " + Math.round(r.x) + " " + Math.round(r.y - 5);
		h.cmd("wait 200", at, "wait 500");
		assertTrue(h.topWindow() instanceof PVEMapWindow);
		h.waitFor("the cool-down's end", () -> boss.getCdTime() == 0);
		h.cmd(at);
		h.waitWindow(TeamPlayWindow.class);
	}

	/** Taps a stage's button, which sits above its name. */
	private void tapStage(String name) {
		h.waitShown(name);
		Rectangle r = h.find(name);
		h.cmd("tap " + Math.round(r.x + r.width / 2) + " " + Math.round(r.y - 32));
	}
}
