package com.calvitor.fa.host;

import static org.junit.Assert.assertNull;

import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.scene.flat.FlatNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the smithy's skill tab a level-1 player learns the power-up skill and is refused the
 * combo (needs level 3); at level 7 (exp the server counts) the power-up is upgraded and the combo
 * learnt, each for the table's coins.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void learnRefusedThenUpgradeAtLevelSeven() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		h.tap("ui/main/smith_a");
		h.waitScene(StrengthenScene.class);
		h.tap("ui/main/skill");
		h.waitShown("Needs level 3");

		tapButtonOf("_comboFrame");
		h.waitWindow(NotifyWindow.class);
		h.tap("OK");
		h.waitWindow(StrengthenWindow.class);
		assertNull(me.getSkill(2));

		tapButtonOf("_powerupFrame");
		h.waitFor("the power-up learnt", () -> level(1) == 1 && me.getCoin() == 4000);
		h.waitShown("Lv.1");

		ServerAccount.set(h, "exp", 5600);
		h.waitFor("level 7 from the server", () -> me.getLevel() == 7);
		h.waitWindow(LevelUpWindow.class);
		h.tap("OK");
		// the level-up renews the package, and the smithy shows its first tab again
		h.waitWindow(StrengthenWindow.class);
		h.tap("ui/main/skill");
		tapButtonOf("_powerupFrame");
		h.waitFor("the power-up upgraded", () -> level(1) == 2 && me.getCoin() == 2000);
		tapButtonOf("_comboFrame");
		h.waitFor("the combo learnt", () -> level(2) == 1 && me.getCoin() == 1000);
		h.waitShown("Lv.2");
	}

	/** The level of the user's skill of that type, 0 while not learnt. */
	private static int level(int type) {
		Skill skill = UserInfo.getInstance().getSkill(type);
		return skill == null ? 0 : skill.getLevel();
	}

	/** Taps the learn / upgrade button at the right of the window's skill row. */
	private void tapButtonOf(String frame) {
		h.waitWindow(StrengthenWindow.class);
		Rectangle r = Device.screenBounds((FlatNode) JobHarness.field(h.topWindow(), frame));
		h.cmd("tap " + Math.round(r.x + r.width - 80) + " " + Math.round(r.y + r.height / 2));
	}
}
