/*
 * Exercises PackageManager on a reply of two equipments and two item stacks. It checks the parsing
 * into Equipment subclasses and BattleItems, and the binding of the equipped weapon to the user's
 * PlayerInfo. It also checks the rule of 36 places, the use in battle of the two potions in slots,
 * and the new-equipment mark that survives a reload by ugid. setUp parses REPLY afresh for each
 * test after DataFixture.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {

	/**
	 * The first equipment is equipped and must parse as a Weapon, and the second as another
	 * Equipment. Item ugids 601 (count 2) and 602 (count 5) are the ones the battle test puts into
	 * the two slots.
	 */
	private static final String REPLY = "{\"equipments\":["
			+ "{\"id\":73,\"ugid\":501,\"position\":1,\"strength\":3,\"endurance\":90,\"gs\":44,\"equiped\":1},"
			+ "{\"id\":91,\"ugid\":502,\"position\":2,\"strength\":1,\"endurance\":100,\"gs\":30,\"equiped\":0}],"
			+ "\"items\":[{\"id\":1,\"ugid\":601,\"count\":2},{\"id\":11,\"ugid\":602,\"count\":5}]}";

	private PackageManager packageManager;

	@Before
	public void setUp() throws Exception {
		DataFixture.setUp();
		packageManager = new PackageManager();
		packageManager.parseJson(new JSONObject(REPLY));
	}

	@Test
	public void replyBecomesEquipmentAndItemsUntilThePackageIsFull() {
		assertEquals(2, packageManager.getEquipments().size());
		Equipment weapon = packageManager.getEquipments().get(0);
		assertTrue(weapon instanceof Weapon && weapon.isEquiped());
		assertEquals(3, weapon.getStrengthenLevel());
		assertEquals(44, weapon.getGs());
		// The parsed weapon object itself becomes the user's weapon, not a copy.
		assertSame(weapon, UserInfo.getInstance().getPlayerInfo().getWeapon());
		Equipment cloth = packageManager.getEquipments().get(1);
		assertFalse(cloth instanceof Weapon || cloth.isEquiped());
		assertEquals(602, packageManager.getItems().get(1).getUgid());
		assertEquals(5, packageManager.getItems().get(1).getCount());
		assertTrue(packageManager.isRefreshViewFlagOn());

		// 36 places, equipment and item stacks alike: 4 taken, 31 more leave one free.
		ConfigManager config = ConfigManager.getInstance();
		// 2 equipments plus 2 item stacks plus 31 equipments make 35 of the 36 places.
		for (int i = 0; i < 31; i++)
			packageManager.addEquipment(config.getEquipmentById(91, 1, 0, 700 + i, 100, 1));
		assertFalse(packageManager.isPackageFull());
		// Item 21 is a stack the package doesn't hold, so it takes the 36th place.
		packageManager.addItem(config.getBattleItemById(21, 0, 800, 1));
		assertTrue(packageManager.isPackageFull());
		// More of a stack the package holds takes no place.
		packageManager.sell(800);
		// Selling ugid 800 frees its place. The 3 added go onto the stack of 5, making 8 without
		// taking a new place.
		packageManager.addItem(config.getBattleItemById(11, 0, 602, 3));
		assertEquals(8, packageManager.getItems().get(1).getCount());
		assertFalse(packageManager.isPackageFull());
	}

	@Test
	public void potionsUsedInBattleLeaveTheirSlot() {
		packageManager.initItemUgid(601, 602);
		// Index 0 is the first slot, ugid 601. Its count goes from 2 to 1, and the next use
		// removes the stack and sets the slot to 0. A third use leaves 602's stack at 5, so index
		// 0 does not fall to the item that is first in the list.
		packageManager.useItem(0);
		BattleItem first = packageManager.getItems().get(0);
		assertEquals(1, first.getCount());
		packageManager.useItem(0);
		assertEquals(1, packageManager.getItems().size());
		assertEquals(0, packageManager.getItemOneUgid());
		assertEquals(602, packageManager.getItemTwoUgid());
		packageManager.useItem(0);
		assertEquals(5, packageManager.getItems().get(0).getCount());
	}

	@Test
	public void newEquipmentStaysNewUntilSeen() throws Exception {
		assertFalse(packageManager.hasNewEquipment());
		// A new ugid, 503, marks the package as having new equipment.
		packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(92, 1, 0, 503, 100, 1));
		assertTrue(packageManager.hasNewEquipment());
		// The mark is kept by ugid, so a reloaded package still shows it.
		PackageManager reloaded = new PackageManager();
		// The reloaded reply now holds ugid 503, and that piece is marked new even though it was
		// parsed, not added.
		reloaded.parseJson(new JSONObject(REPLY.replace("\"ugid\":502", "\"ugid\":503")));
		assertTrue(reloaded.getEquipments().get(1).isNew());
		reloaded.resetNewEquipmentFlag();
		assertFalse(reloaded.hasNewEquipment());
		// The flag can be reset and set again directly, apart from any parsing.
		reloaded.setNewEquipmentFlag();
		assertTrue(reloaded.hasNewEquipment());
	}
}
