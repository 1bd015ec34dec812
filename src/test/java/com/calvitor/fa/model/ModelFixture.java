/*
 * Builds the tiny battle worlds the model tests run on. Maps drawn from a Solid predicate are
 * packed into bit rows, and so is a 60-pixel crater disc. A config holder answers the table
 * lookups with fixed rows. server() hands the bytes straight to ServerBattleModel.init. client()
 * parses them into a Landform and MapModels and seats the players itself. clientShot and settle
 * then drive a client model through a shot until everyone has come to rest.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.config.MapConfig;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.WeaponConfig;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.controller.MapModelController;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.util.ReadCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small maps written in the model file format (see MapModel), a config holder with one weapon,
 * and server and client battle models built from them.
 */
public class ModelFixture {
	/**
	 * The weapon id keys every bullet and crater lookup; the radii feed both config rows and the
	 * tests' tolerances.
	 */
	public static final int W = 600, H = 300, WEAPON = 1, BULLET_R = 10, CRATER_R = 30;

	public interface Solid {
		/**
		 * True where the pixel is ground, with y counted up from the bottom.
		 */
		boolean at(int x, int y);
	}

	/** Flat ground: solid for y below 100. */
	public static final Solid FLAT = (x, y) -> y < 100;

	/**
	 * Writes width, height, then h rows from the top down, each (w + 7) / 8 bytes with the
	 * leftmost pixel in the high bit and a set bit meaning solid. For w 600 a row is 75 bytes, and
	 * x 9 sets 0x40 in byte 1.
	 */
	public static byte[] file(int w, int h, Solid solid) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(w);
			out.writeInt(h);
			for (int r = 0; r < h; r++) {
				byte[] row = new byte[(w + 7) / 8];
				for (int x = 0; x < w; x++)
					if (solid.at(x, h - 1 - r))
						row[x >> 3] |= 0x80 >> (x & 7);
				out.write(row);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			// Writing to a byte array does not fail, so this only turns the checked exception into
			// a test failure.
			throw new AssertionError(e);
		}
	}

	/** Crater mask: 0 inside the disc (the hole), 1 outside. */
	public static byte[] craterFile() {
		int d = 2 * CRATER_R;
		// Bits are set only outside the radius-30 disc centred in the 60-pixel square.
		return file(d, d, (x, y) -> (x - CRATER_R) * (x - CRATER_R) + (y - CRATER_R) * (y - CRATER_R) > CRATER_R * CRATER_R);
	}

	public static final IConfigHolder CONFIG = new IConfigHolder() {
		// Every key of a table gets the same row; tables not named here get an empty map.
		public Map<String, Object> getConfigByKey(String table, Object key) {
			Map<String, Object> row = new HashMap<String, Object>();
			if (table.equals("cfg_weapons")) {
				row.put("crater", 7);
			} else if (table.equals("cfg_battle_crater")) {
				row.put("width", 2 * CRATER_R);
				row.put("height", "" + 2 * CRATER_R);
			} else if (table.equals("cfg_weapons_image")) {
				row.put("imageid", 3);
			} else if (table.equals("cfg_battle_bullet")) {
				row.put("r", BULLET_R);
			}
			return row;
		}
	};

	/** A 52x90 human with no skills or items, facing right, dropped at x (seated by the model). */
	public static Player player(long id, int group, float x, int attack, int defence) {
		// 1000 is the hp the tests start from.
		Player p = new Player(id, 1000, group, 52, 90, 0, WEAPON, 0, 0, 0, 0, 0, attack, defence, 0,
				new PlayerSkill(0, 0, 0, 0), new BattleItem[2], 1, "p" + id, 1, 0.065f);
		p.setX(x);
		// y 200 is above flat ground; the model drops the player onto the surface.
		p.setY(H - 100);
		p.setOrientation(Player.RIGHT);
		return p;
	}

	public static ServerBattleModel server(Solid ground, Player... players) throws IOException {
		List<Player> list = new ArrayList<Player>(Arrays.asList(players));
		ServerBattleModel model = new ServerBattleModel();
		// The server gets the raw map bytes and the crater mask unflipped.
		model.init(new MapConfig(file(W, H, ground), null), list,
				new WeaponConfig[] { new WeaponConfig(WEAPON, null, craterFile()) }, CONFIG,
				BattleModel.LandformMode.DESTORY_LAND_MODE);
		return model;
	}

	/** Loads map and crater as the client does (MapLoadUtil), and seats the players. */
	public static ClientBattleModel client(Solid ground, Player... players) throws IOException {
		InputStream is = new ByteArrayInputStream(file(W, H, ground));
		// The header's two ints are read here so Landform reads only the rows; h goes on to the
		// model.
		int w = ReadCommon.readInt(is), h = ReadCommon.readInt(is);
		Landform landform = new Landform(is, null, w);
		HashMap<Integer, MapModel> bullets = new HashMap<Integer, MapModel>();
		bullets.put(WEAPON, MapModelController.genBulletModel(BULLET_R));
		MapModel crater = MapModel.getMapModelFromData(new ByteArrayInputStream(craterFile()));
		// Flipped so the disc itself is set, unlike the bytes the server is given.
		crater.getTransparentSet().flip();
		HashMap<Integer, MapModel> craters = new HashMap<Integer, MapModel>();
		craters.put(WEAPON, crater);
		List<Player> list = new ArrayList<Player>(Arrays.asList(players));
		ClientBattleModel model = new ClientBattleModel();
		model.initForClient(w, h, landform, list, bullets, craters, CONFIG, BattleModel.LandformMode.DESTORY_LAND_MODE);
		for (Player p : players)
			p.adjustInitPosition();
		return model;
	}

	/** Runs a shot on the client model the way BaseBattleController does, until every bullet is done. */
	public static void clientShot(final ClientBattleModel model, Player shooter, float pow, float angle) {
		PlayerUpdater.ShootInfoContainer shot = new PlayerUpdater.ShootInfoContainer();
		shot.shootInfo.set(shooter.getId(), pow, angle, shooter.getX(), shooter.getY());
		// Both the shot record and the bullet state are read by the update loop, so they are set
		// before launch.
		shot.resetBullets();
		model.launchBullet(shooter.getId(), shooter.getX(), shooter.getY(), pow, angle, shooter.getWeaponId());
		PlayerUpdater.BulletUpdateCallback callback = new PlayerUpdater.BulletUpdateCallback() {
			public void onBulletExplode(Player p, BulletParabola b) {
				// An exploding bullet has its damage computed and applied at once, which also cuts
				// the crater.
				model.applyBulletDamageInfo(p, b, model.calcBulletDamage(p, b));
			}

			public void onAllBulletExploded(Player p) {
			}

			public void onPlaneEnd(Player p, BulletParabola b) {
			}

			public void onComboShoot(int[] indexes) {
			}
		};
		// Players and bullets advance together in 20 ms ticks until every bullet is done.
		while (!shot.isAllBulletDone()) {
			model.updatePlayers(20);
			PlayerUpdater.updateBullet(shooter, 20, shot, model, callback);
		}
		settle(model);
	}

	public static void settle(BattleModel model) {
		// Ticks at least once, then keeps going until every player lies or is dead; a player that
		// never settles keeps this looping.
		do {
			model.updatePlayers(20);
		} while (!model.isAllPlayersLayOrDead());
	}
}
