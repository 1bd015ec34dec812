/*
 * Drives one first launch from the cover to a PVP battle, each step advanced by JobHarness frames
 * and touches until its wait holds. Starting at FIRST_LAUNCH saves no guide step, so the character
 * window opens first: an empty name must leave it up, then "Ann" and male are taken. The tutorial
 * battle is then played hint by hint against GuideGameMenu's step counter. After the level-up,
 * every guided stop is tapped inside the IndicatorView's clear box, and GuideManager's step checks
 * confirm each hand-over up to the PVP battle.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.GuideNoticeWindow;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.model.BattleModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1-3 and the level-up of 21 on a first launch: the cover logs in with the device's new
 * account and loads its data, the character window refuses an empty name and takes one, the
 * tutorial battle is played by its hints to its reward and level-up, and the guide then leads
 * through package, smithy (strengthen, skill) and missions to the PVE map.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void characterTutorialAndGuidedTour() throws Exception {
		h = JobHarness.start(JobHarness.FIRST_LAUNCH);
		h.waitWindow(SelectCharacterWindow.class);
		// By the time the character window is up, the cover has already logged in and loaded data,
		// so the account id and both missions can be checked.
		assertEquals(10001, UserInfo.getInstance().getUserId());
		assertEquals(2, ClientDataManager.getInstance().getMissionsManager().getMissions().size());

		h.waitInput();
		h.cmd("type");
		h.tap("ui/main/select_ok_a");
		// Half a second after OK on an empty field, the character window must still be on top;
		// that is how the refusal is detected.
		h.cmd("wait 500");
		assertTrue(h.topWindow() instanceof SelectCharacterWindow);
		h.tap("ui/main/select_male");
		h.cmd("type Ann");
		h.tap("ui/main/select_ok_a");

		h.waitScene(BattleScene.class);
		assertEquals("Ann", UserInfo.getInstance().getName());
		assertEquals(1, UserInfo.getInstance().getGender());
		GuideGameMenu menu = (GuideGameMenu) h.topWindow();
		h.cmd("down 750 240");
		waitStep(menu, 2);
		h.cmd("up 750 240");
		// aim 30 degrees up from the hero's middle, 48 px above its feet (its name is 27 below them)
		Rectangle name = h.waitSteady("Ann");
		// Derivation of the aim point: 27 px (feet to name) plus 48 px (feet to middle) gives y -
		// 75. A drag of 52 right and 30 up has slope 30/52, about tan 30°.
		int x = Math.round(name.x + 2), y = Math.round(name.y - 75);
		h.cmd("down " + x + " " + y, "move " + (x + 52) + " " + (y - 30), "up " + (x + 52) + " " + (y - 30));
		// Each hint's touch is sent only after waitStep sees the menu reach that step, so a touch
		// never lands on the previous hint.
		waitStep(menu, 3);
		h.cmd("down 739 426", "wait 700", "up 739 426");
		waitStep(menu, 4);
		h.tap("ui/battle/aircraft");
		waitStep(menu, 5);
		h.cmd("down 739 426", "wait 950", "up 739 426");
		waitStep(menu, 6);
		h.cmd("down 739 426", "wait 950", "up 739 426");
		h.waitWindow(GuideNoticeWindow.class);
		h.waitShown("+100");
		h.waitShown("OK");
		h.tap("OK");
		h.waitWindow(LevelUpWindow.class);
		// The +100 tutorial reward is what lifts the player to level 2 here.
		assertEquals(2, UserInfo.getInstance().getLevel());
		h.tap("OK");

		h.waitScene(HallScene.class);
		assertTrue(GuideManager.getInstance().inPackageStep());
		h.waitGuideAt("ui/main/hall_home_a");
		h.tapGuide();
		h.waitScene(PackageScene.class);
		// the reward weapon, then equip, then the way out
		h.tapGuide();
		h.waitGuideAt("Equip");
		h.tapGuide();
		h.waitGuideAt("ui/common/back_a");
		h.tapGuide();
		h.waitScene(HallScene.class);
		assertTrue(GuideManager.getInstance().inStrengthenStep());
		h.tap("ui/main/smith_a");
		h.waitScene(StrengthenScene.class);
		h.tapGuide();
		h.waitGuideAt("ui/main/strengthen_costcoins_a");
		h.tapGuide();
		h.waitGuideAt("ui/main/skill");
		assertTrue(GuideManager.getInstance().inUpgradeSkillStep());
		// After strengthening, 4700 coins remain; learning the skill takes 1000 more, giving the
		// 3700 checked below.
		assertEquals(4700, UserInfo.getInstance().getCoin());
		h.tapGuide();
		h.waitGuideAt("Learn");
		h.tapGuide();
		h.waitGuideAt("ui/common/back_a");
		assertEquals(3700, UserInfo.getInstance().getCoin());
		h.tapGuide();
		h.waitScene(HallScene.class);
		assertTrue(GuideManager.getInstance().inPVEStep());
		h.waitGuideAt("ui/main/hall_task_a");
		h.tapGuide();
		h.waitScene(MissionScene.class);
		h.waitGuideAt("ui/main/information_scenario_a");
		h.tapGuide();
		h.waitScene(PveMapScene.class);
		h.tapGuide();
		h.waitScene(BattleScene.class);
		assertEquals(BattleModel.BattleMode.PVE_MODE, LoadBattleUtil.getInstance().getBattleInfo().getBattleMode());
		// One shot per pass until myTurn returns false; BattleEndWindow is handed to it, and that
		// window's OK is tapped next.
		while (BattleHand.myTurn(h, BattleEndWindow.class)) {
			BattleHand.shootAt(h, BattleHand.enemy(h));
		}
		h.tap("OK");
		h.waitScene(HallScene.class);
		// the won stage finished the first mission (the exit's ping brings it): its reward is next
		h.waitFor("the mission reward step", () -> GuideManager.getInstance().inMissionRewardStep());
		h.waitGuideAt("ui/main/hall_task_a");
		h.tapGuide();
		h.waitScene(MissionScene.class);
		h.waitGuideAt("ui/main/claim_a");
		h.tapGuide();
		h.waitFor("the claimed reward", () -> GuideManager.getInstance().inPVPStep());
		h.tap("OK");
		h.tap("ui/common/back_a");
		h.waitScene(HallScene.class);
		h.tap("ui/main/arena_a");
		h.waitScene(ProfileScene.class);
		h.tap("ui/main/information_playnow_a");
		// The guide flag is already off right after "play now", before the PVP battle has loaded.
		assertFalse(GuideManager.getInstance().getGuideFlag());
		h.waitScene(BattleScene.class);
	}

	/**
	 * Going through waitFor means a step that never comes fails after LIMIT_MS and prints the
	 * screen.
	 */
	private void waitStep(GuideGameMenu menu, int step) {
		h.waitFor("tutorial step " + step, () -> menu.getGuideStep() == step);
	}
}
