/*
 * Parses every texture group once through TextureManager, then checks lookups from three sources:
 * quoted names scanned from the main Java sources, names composed from the JSON config tables and
 * the stage map, and frame keys of parsed animation XMLs. It also rebuilds the animation cache
 * from an empty state and compares the saved bytes with the shipped flash.data. Further tests load
 * the guide map's landform and list the font folder. The parse is skipped once the static flag is
 * set, while the file manager is rebuilt before every test.
 */
package com.calvitor.fa.animation.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.DefaultTextures;
import com.calvitor.fa.TextureGroups;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.application.util.PathManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.texture.TextureManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The shipped assets, read the way the game reads them at start: every texture group and
 * DefaultTextures parse, every texture name the code spells out and the names built from the
 * config's ids are found, flash.data restores and matches the animation XMLs, and the maps load.
 * With -Dflashdata.out=PATH it also writes flash.data there (how the asset is made).
 */
@RunWith(RobolectricTestRunner.class)
public class GameAssetsTest {

	/** Literals that name no texture: a JSON file, a directory, the runtime text buffer, an unused font. */
	private static final List<String> NOT_TEXTURES = Arrays.asList("ui/pvemap/pvemap", "battlemap/man/resource",
			"fonts/textbuffer", "fonts/dejavu_sans_bold_20");

	/**
	 * A shared singleton, so textures parsed before one test stay available to the tests after it.
	 */
	private static final TextureManager textures = TextureManager.getInstance();
	private static boolean parsed;

	@Before
	public void parseAll() {
		HUB.fileManager = new FileManager();
		HUB.fileManager.setAssetManager(RuntimeEnvironment.getApplication().getAssets());
		// HUB.fileManager is replaced before this check, so each test gets an asset-backed file
		// manager even when parsing is skipped.
		if (parsed) {
			return;
		}
		parsed = true;
		// The rows of ResourceParserManager.TEXTURES_LIST (naming that class would start its thread).
		for (String[] group : new String[][] { TextureGroups.COVER_TEXTURES, TextureGroups.MAIN_TEXTURES,
				TextureGroups.VS_TEXTURES, TextureGroups.BATTLE_TEXTURES, DefaultTextures.value }) {
			textures.parseTextures(group);
		}
	}

	/**
	 * Paths resolve against the working directory, so these tests expect to run from the project
	 * root, where src/main exists.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	private static JSONObject table(String name) throws Exception {
		return new JSONObject(read("src/main/config/" + name + ".json"));
	}

	private static void found(String name) {
		assertNotNull("no texture " + name, textures.getTextureByName(name));
	}

	@Test
	public void everyTextureNameTheCodeSpellsOutIsFound() throws Exception {
		// Matches a quoted string that starts with ui/, battlemap/ or fonts/, ends in a letter or
		// digit and is not followed by "+". A prefix being joined to an id, such as
		// "ui/main/power" + x, is therefore not taken as a whole name.
		Pattern literal = Pattern.compile("\"((ui|battlemap|fonts)/[A-Za-z0-9_/.\\-]*[A-Za-z0-9])\"(?!\\s*\\+)");
		List<String> names = new ArrayList<String>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Iterator<Path> it = files.iterator(); it.hasNext();) {
				Path p = it.next();
				// The two group lists are left out; their strings feed parseTextures in parseAll
				// rather than getTextureByName.
				if (!p.toString().endsWith(".java") || p.endsWith("TextureGroups.java") || p.endsWith("DefaultTextures.java")) {
					continue;
				}
				Matcher m = literal.matcher(read(p.toString()));
				while (m.find()) {
					String name = m.group(1);
					// Names with a file extension are file paths, not textures, and each name is
					// kept only once.
					if (!name.matches(".*\\.(xml|txt|bin|ttf|TTF|PNG|jpg)") && !NOT_TEXTURES.contains(name) && !names.contains(name)) {
						names.add(name);
					}
				}
			}
		}
		// The floor keeps the test from passing with an empty loop if the pattern or the source
		// path stops matching.
		assertTrue(names.size() > 400);
		for (String name : names) {
			found(name);
		}
	}

	@Test
	public void namesBuiltFromIdsAreFound() throws Exception {
		JSONObject equipments = table("cfg_equipments"), images = table("cfg_equipments_image");
		// Indexed by an equipment's position column: positions 2 to 5 list body-part textures, and
		// 0, 1 and 6 list none. %d takes the imageid, so imageid 7 at position 3 looks up
		// battlemap/man/resource/glasses_7.
		String[][] parts = { {}, {}, { "arm_%d_A_L", "body_%d_B", "leg_%d_L_R" }, { "glasses_%d" }, { "wing_%d_L" },
				{ "head_%d_H", "head_%d_H_ZHAYAN" }, {} };
		for (Iterator<String> it = images.keys(); it.hasNext();) {
			JSONObject row = images.getJSONObject(it.next());
			found("ui/equipment/icon/" + row.getInt("iconid"));
			// The image row's eid keys the equipment table, whose position picks the row of parts.
			for (String part : parts[equipments.getJSONObject("" + row.getInt("eid")).getInt("position")]) {
				found("battlemap/man/resource/" + String.format(part, row.getInt("imageid")));
			}
		}
		JSONObject weapons = table("cfg_weapons"), weaponImages = table("cfg_weapons_image"), bullets = table("cfg_battle_bullet");
		for (Iterator<String> it = weaponImages.keys(); it.hasNext();) {
			JSONObject row = weaponImages.getJSONObject(it.next());
			found("ui/weapon/icon/" + row.getInt("iconid"));
			found("battlemap/man/resource/weapon_" + row.getInt("backImageid"));
			int bullet = row.getInt("imageid");
			// animType 0 means the bullet is one still texture; any other value means a frame
			// animation, and its frame keys are checked instead.
			if (bullets.getJSONObject("" + bullet).getInt("animType") == 0) {
				found("battlemap/bullet/" + bullet);
			} else {
				frameKeysFound("battlemap/bullet/" + bullet + ".xml", "battlemap/bullet/");
			}
		}
		JSONObject craters = table("cfg_battle_crater");
		for (Iterator<String> it = weapons.keys(); it.hasNext();) {
			JSONObject row = weapons.getJSONObject(it.next());
			int crater = row.getInt("crater");
			found("battlemap/crater/" + crater + "/destroyalpha");
			found("battlemap/crater/" + crater + "/destroycolor");
			// Each weapon's crater model must open from its path and have the width and height
			// given in the crater table.
			InputStream in = HUB.fileManager.FileHandle(PathManager.getInstance().getModelCraterPath(crater)).read();
			MapModel model = MapModel.getMapModelFromData(in);
			in.close();
			assertEquals(craters.getJSONObject("" + crater).getInt("width"), model.getWidth());
			assertEquals(craters.getJSONObject("" + crater).getInt("height"), model.getHeight());
			frameKeysFound("battlemap/explode/" + row.getInt("sfx") + ".xml", "battlemap/explode/");
		}
		JSONObject items = table("cfg_items");
		for (Iterator<String> it = items.keys(); it.hasNext();) {
			JSONObject row = items.getJSONObject(it.next());
			found("ui/main/" + row.getInt("iid"));
			found("ui/main/" + row.getInt("imageid"));
			// iid % 10 picks the power icon, so iid 23 looks up ui/main/power_3f.
			found("ui/main/power_" + row.getInt("iid") % 10 + "f");
		}
		JSONObject mobs = table("cfg_mob_info");
		for (Iterator<String> it = mobs.keys(); it.hasNext();) {
			JSONObject mob = mobs.getJSONObject(it.next());
			int image = mob.getInt("imageid");
			if (mob.getInt("mobType") != 2) {
				// PlayerAvatarListView shows no head for mob type 2
				found("ui/equipment/icon/" + image);
			}
			frameKeysFound("battlemap/monster/" + image + "/xml/standby.xml", "battlemap/monster/" + image + "/");
		}
		// Families the windows build: frame sequences, qualities, stages, charge cards, skills.
		for (int i = 1; i <= 10; i++) {
			found("ui/main/transmit_effect_" + i);
		}
		for (int i = 1; i <= 6; i++) {
			found("ui/main/water_" + i);
		}
		for (int i = 1; i <= 5; i++) {
			found("ui/pvemap/pve_map_title" + i);
			found("ui/charge/charge_coin_" + i);
			found("ui/charge/charge_crystal" + i);
		}
		for (int i = 1; i <= 4; i++) {
			found("ui/vsloadding/vs_effect_" + i);
			found("ui/pvemap/pve_map_" + i);
			found("ui/main/unknow_" + i);
		}
		for (String q : new String[] { "green", "purple", "gold" }) {
			found("ui/main/personal_left_" + q);
			found("ui/main/personal_right_" + q);
			found("ui/main/strengthen_" + q);
		}
		for (String skill : new String[] { "combo", "bash", "shotgun" }) {
			found("ui/battle/" + skill);
			found("ui/battle/" + skill + "_not");
		}
		for (String pow : new String[] { "pow_1", "pow_1not", "pow_2", "pow_2not", "pow_3", "pow_3not", "pow_4", "pow_5" }) {
			found("ui/battle/" + pow);
		}
		JSONObject map = new JSONObject(HUB.fileManager.FileHandle("ui/pvemap/pvemap").readString());
		// Stage ids above 100 use their hundreds digit with _a; others use their tens digit with
		// _b and _c. For example, 231 needs pve_map_2_a, while 42 needs pve_map_4_b and
		// pve_map_4_c. Every stage's landform model must also open.
		for (int i = 0; i < map.getJSONArray("maps").getJSONObject(0).getJSONArray("linePoints").length(); i++) {
			int stage = map.getJSONArray("maps").getJSONObject(0).getJSONArray("linePoints").getJSONObject(i).getInt("map_id");
			if (stage > 100) {
				found("ui/pvemap/pve_map_" + stage / 100 + "_a");
			} else {
				found("ui/pvemap/pve_map_" + stage / 10 + "_b");
				found("ui/pvemap/pve_map_" + stage / 10 + "_c");
			}
			assertNotNull(HUB.fileManager.FileHandle(PathManager.getInstance().getModelLandformPath(stage)).read());
		}
	}

	/** The frames of an animation, named as FlashDataParser names them with this resource directory. */
	private static void frameKeysFound(String xml, String resourceDir) {
		// The data is either a frame animation with keys per frame or an action with node
		// animations; each key gets the resource directory as prefix.
		FlashXMLParser.FlashData data = FlashAnimCache.getInstance().getAnimData(xml);
		if (data instanceof FlashXMLParser.FrameAnimData) {
			for (FlashXMLParser.FrameData frame : ((FlashXMLParser.FrameAnimData) data).frames) {
				found(resourceDir + FlashDataParser.getTextureName(frame.key));
			}
		} else {
			for (FlashXMLParser.NodeAnimData anim : ((FlashXMLParser.ActionData) data).nodeAnims) {
				found(resourceDir + FlashDataParser.getTextureName(anim.imgKey));
			}
		}
	}

	@Test
	public void flashDataRestoresAndMatchesTheXmls() throws Exception {
		FlashAnimCache cache = FlashAnimCache.getInstance();
		// Start from an empty cache (other tests parse XMLs on demand), then parse the preloaded XMLs.
		ByteArrayOutputStream empty = new ByteArrayOutputStream();
		ObjectOutputStream emptyMap = new ObjectOutputStream(empty);
		emptyMap.writeObject(new HashMap<String, FlashXMLParser.FlashData>());
		emptyMap.close();
		// Restoring a serialized empty HashMap leaves the cache holding only what initAnims then
		// parses, the same state in which flash.data is written.
		assertTrue(cache.restoreMotionData(new ByteArrayInputStream(empty.toByteArray())));
		File fresh = File.createTempFile("flash", ".data");
		cache.initAnims();
		// The save goes to a temp file and is compared byte for byte with the shipped asset, so
		// any change to a preloaded XML fails the test until flash.data is regenerated.
		assertTrue(cache.saveMotionData(new FileOutputStream(fresh)));
		String out = System.getProperty("flashdata.out");
		if (out != null) {
			Files.copy(fresh.toPath(), Paths.get(out), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		ByteArrayOutputStream shipped = new ByteArrayOutputStream();
		InputStream in = HUB.fileManager.FileHandle("flash.data").read();
		in.transferTo(shipped);
		in.close();
		assertArrayEquals("flash.data is stale: run this test with -Dflashdata.out=<project>/src/main/assets/flash.data", Files.readAllBytes(fresh.toPath()),
				shipped.toByteArray());
		// The shipped file must also deserialize, and the checks below run against what it
		// restored.
		assertTrue(cache.restoreMotionData(HUB.fileManager.FileHandle("flash.data").read()));
		// The man's parts resolve for an outfit of listed image ids, as ManFlashParser names them.
		for (FlashXMLParser.NodeAnimData anim : ((FlashXMLParser.ActionData) cache.getAnimData("battlemap/man/standby.xml")).nodeAnims) {
			String[] key = anim.imgKey.split("/");
			// The key's second segment is the part and an optional third is a suffix; each part
			// gets a fixed id. For example, a key x/arm/A_L looks up arm_6_A_L, and an unlisted
			// part gets 1001.
			int id = Arrays.asList("arm", "body", "leg").contains(key[1]) ? 6 : key[1].equals("head") ? 2
					: key[1].equals("glasses") ? 5 : key[1].equals("wing") ? 4 : 1001;
			found("battlemap/man/resource/" + key[1] + "_" + id + (key.length > 2 ? "_" + key[2] : ""));
		}
		frameKeysFound("battlemap/face/risus.xml", "battlemap/face/");
		frameKeysFound("battlemap/effect/movement/explode.xml", "battlemap/effect/movement/");
	}

	@Test
	public void theGuideMapLoadsWithGroundUnderTheHero() throws Exception {
		// Stage 11 loaded with no players; its landform must contain the point (300, 200) but not
		// (300, 300).
		MapLoadUtil.MapData map = MapLoadUtil.loadMap(11, new ArrayList<Player>());
		assertEquals(1600, map.getMapWidth());
		assertTrue(map.getLandform().contains(300, 200));
		assertFalse(map.getLandform().contains(300, 300));
	}

	@Test
	public void anAssetFolderListsOnlyTheFilesWithTheSuffix() {
		// Only entries ending in .ttf count, and the folder must yield exactly two.
		FileHandle[] fonts = HUB.fileManager.FileHandle("fonts").list(".ttf");
		assertEquals(2, fonts.length);
		assertTrue(fonts[0].getPath().endsWith(".ttf") && fonts[1].getPath().endsWith(".ttf"));
	}
}
