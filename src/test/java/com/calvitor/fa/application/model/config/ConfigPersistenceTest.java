/*
 * Loads the shipped config preload from the APK assets into the tables NetConfigUtil builds and
 * checks sample rows. It then saves the tables to shared preferences and loads them back to
 * compare every table's JSON. A second case goes through ConfigManager: the stored data version, a
 * row lookup by key, and error tips in English, in Chinese and for an unknown code.
 */
package com.calvitor.fa.application.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.MobNpcUnlock;
import com.calvitor.fa.model.config.table.Weapons;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.util.CalcUtil;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigPersistenceTest {

	@Before
	public void setUp() {
		// get() without create() is enough here, since only the activity's assets are needed.
		HUB.activity = Robolectric.buildActivity(FAClientActivity.class).get();
		HUB.fileManager = new FileManager();
		HUB.fileManager.setAssetManager(HUB.activity.getAssets());
	}

	@Test
	public void preloadAssetFillsTablesAndSurvivesPreferences() throws Exception {
		HashMap<String, JsonTable<? extends Jsonable>> tables = NetConfigUtil.init();
		assertEquals(FilePersistenceUtil.PRELOAD_VERSION, FilePersistenceUtil.getInstance().load(tables));
		assertEquals(1, ((Weapons) tables.get("cfg_weapons").getData(73)).getPosition());
		WeaponsImage image = (WeaponsImage) tables.get("cfg_weapons_image").getData("73_2");
		assertTrue(tables.get("cfg_battle_bullet").getData(image.getImageid()) != null);
		assertEquals(37, tables.get("cfg_skills").getLength());
		assertEquals("103;11", ((MobNpcUnlock) tables.get("cfg_mob_npc_unlock").getData(102)).getNextLid());

		SharedPrefPersistenceUtil prefs = SharedPrefPersistenceUtil.getInstance();
		// Saved as data version 124 with APK version 3; both come back from the load below.
		prefs.save(tables, 124, 3);
		// Fresh empty tables, so the comparison shows that what was read came from preferences.
		HashMap<String, JsonTable<? extends Jsonable>> again = NetConfigUtil.init();
		assertEquals(124, prefs.load(again));
		assertEquals(3, prefs.getApkVersion());
		// Comparing each table's web JSON text checks that every row round-trips, not just the
		// samples above.
		for (String name : tables.keySet())
			assertEquals(name, tables.get(name).toJsonWeb().toString(), again.get(name).toJsonWeb().toString());
	}

	@Test
	public void configManagerStoresThePreloadAndLooksRowsUp() {
		ConfigManager config = ConfigManager.getInstance();
		assertTrue(config.load());
		assertEquals(FilePersistenceUtil.PRELOAD_VERSION, SharedPrefPersistenceUtil.getInstance().getDataVersion());
		assertEquals(80, CalcUtil.getInt(config.getConfigByKey("cfg_battle_crater", 2).get("width")));
		assertEquals("Not enough coins or crystals.", config.getErrorTip(2001));
		Locale locale = Locale.getDefault();
		// Error tips follow the default locale; it is restored in finally so later tests keep
		// theirs.
		Locale.setDefault(Locale.CHINESE);
		try {
			assertEquals("金币或水晶不足。", config.getErrorTip(2001));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("not defined error code: 99", config.getErrorTip(99));
	}
}
