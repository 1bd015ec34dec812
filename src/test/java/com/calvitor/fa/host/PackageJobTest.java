/*
 * Buys three mall offers through MallJobTest.buy, then taps bag cells and action buttons in the
 * package scene, checking each step both on screen and in PackageManager. Items are looked up
 * again by id on every call through piece, so after the sale the same call yields null. tapBag
 * picks a cell by reading the top window's bagItems and bagCells lists by reflection, relying on
 * the two lists sharing indexes.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.application.ui.window.SellConfirmWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.FlatNode;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a weapon, a piece above the player's level and a buff item bought in the mall, the
 * package wears the weapon (the old one comes off in the same batch), refuses the piece, takes a
 * piece off, sells the old weapon and uses the buff item.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageJobTest {
	private JobHarness h;
	/**
	 * Set inside the test and read by piece, so piece works only after that assignment.
	 */
	private PackageManager pack;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void equipUnequipSellAndUseABuff() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		pack = ClientDataManager.getInstance().getPackageManager();
		h.tap("ui/main/mall_a");
		h.waitScene(MallScene.class);
		// Each string is the text of a mall offer, bought one after another in this order.
		for (String offer : new String[] { "2000", "40", "Double Exp Card" }) {
			MallJobTest.buy(h, offer);
		}
		h.tap("ui/common/back_a");
		h.waitScene(HallScene.class);
		h.tap("ui/main/hall_home_a");
		h.waitScene(PackageScene.class);
		h.waitShown("1160");

		tapBag(piece(1));
		h.tap("Equip");
		h.waitShown("340");
		// Equipping piece 1 takes piece 73 off in the same step, so both states are checked
		// together, and the player's weapon id must follow.
		assertTrue(piece(1).isEquiped() && !piece(73).isEquiped());
		assertEquals(1, me.getPlayerInfo().getWeaponId());

		tapBag(piece(14));
		h.tap("Equip");
		// The refusal comes as a notice; its OK must lead back to PackageWindow with piece 14
		// still not worn.
		h.waitShown("Needs level 5");
		h.tap("OK");
		h.waitWindow(PackageWindow.class);
		assertFalse(piece(14).isEquiped());

		tapBag(piece(91));
		h.tap("Unequip");
		h.waitShown("1060");
		assertFalse(piece(91).isEquiped());

		tapBag(piece(73));
		h.tap("Sell");
		h.waitWindow(SellConfirmWindow.class);
		h.tap("Yes");
		// The sale ends on a server reply, so this waits until the coins change and piece(73)
		// gives null, which the orElse(null) in piece allows.
		h.waitFor("the old weapon sold", () -> me.getCoin() == 3050 && piece(73) == null);

		// The buff card is found by id 21 among all items, not among equipment; get() throws if
		// the purchase did not add it.
		tapBag(pack.getItems().stream().filter(i -> i.getId() == 21).findFirst().get());
		h.tap("Use");
		h.waitFor("the double-exp buff", () -> !pack.getBuffs().isEmpty());
		assertEquals(21, pack.getBuffs().get(0).getId());
		// Using the card moves id 21 out of the items and into the buffs.
		assertTrue(pack.getItems().stream().noneMatch(i -> i.getId() == 21));
		h.waitShown("ui/main/21");
		// No NotifyWindow on top means the use raised no notice.
		assertFalse(h.topWindow() instanceof NotifyWindow);
	}

	/**
	 * Returns the equipment with this id from the manager's current list, or null when there is
	 * none, as after the sale.
	 */
	private Equipment piece(int id) {
		return pack.getEquipments().stream().filter(e -> e.getId() == id).findFirst().orElse(null);
	}

	/** Taps the bag cell holding the item. */
	private void tapBag(AbstractItem item) {
		// The cell is taken at the item's index in bagItems; if the item is absent, indexOf gives
		// -1 and the get throws.
		List<?> items = (List<?>) JobHarness.field(h.topWindow(), "bagItems");
		h.tapAt(Device.screenBounds((FlatNode) ((List<?>) JobHarness.field(h.topWindow(), "bagCells")).get(items.indexOf(item))));
	}
}
