package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The worn weapon is strengthened with coins, then with crystals, each tried again when it
 * fails (the rates are the table's); the chosen piece stays chosen with the next level's costs. A
 * player whose coins went elsewhere is told there are not enough.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthenJobTest {
	private JobHarness h;
	private UserInfo me;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void withCoinsThenCrystalsThenTooFewCoins() throws Exception {
		h = JobHarness.startInHall();
		me = UserInfo.getInstance();
		h.tap("ui/main/smith_a");
		h.waitScene(StrengthenScene.class);
		PackageRightItemCell cell = ((List<PackageRightItemCell>) JobHarness.field(h.topWindow(), "_equipmentCells")).get(0);
		h.tapAt(Device.screenBounds(cell));
		Equipment weapon = (Equipment) cell.getItem();
		assertEquals(73, weapon.getId());
		h.waitShown("300");

		strengthenTo(weapon, 2, "ui/main/strengthen_costcoins_a");
		assertNotNull(h.find("450"));
		assertEquals(16, weapon.getAttack());
		ServerAccount.set(h, "coins", 100);
		strengthenTo(weapon, 3, "ui/main/strengthen_costcrystal_a");
		assertEquals(100, me.getCoin());
		assertNotNull(h.find("600"));

		h.tap("ui/main/strengthen_costcoins_a");
		h.waitShown("Not enough coins.");
		assertEquals(3, weapon.getStrengthenLevel());
	}

	/** Taps the button until the piece reaches the level, each time waiting for the server's answer. */
	private void strengthenTo(Equipment piece, int level, String button) {
		for (int tries = 0; piece.getStrengthenLevel() < level; tries++) {
			assertTrue(tries < 10);
			int money = me.getCoin() + me.getCrystal();
			h.tap(button);
			h.waitFor("the strengthen answer", () -> me.getCoin() + me.getCrystal() < money
					&& !HUB.waitingWindowController.isInWainting());
		}
	}
}
