package com.calvitor.fa.server;

import com.calvitor.fa.ai.AIMoveSimulateResult;
import com.calvitor.fa.ai.AIPlaneSimulateResult;
import com.calvitor.fa.model.BattleModel.LandformMode;
import com.calvitor.fa.model.BattleModel.PlayerActionType;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.PlayerUpdater;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.model.ServerBattleModel;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.config.MapConfig;
import com.calvitor.fa.model.config.WeaponConfig;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.model.util.PlayerUtil;
import com.calvitor.fa.server.Net.Frame;
import com.calvitor.fa.server.User.Item;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

/**
 * One battle of the stand-in: players of group 0 (the users) against group 1 (stand-in opponents,
 * a stage's monsters or the world boss), turn by turn. Moves and shots are computed with the
 * project's ServerBattleModel, the stand-in opponents' turns with CalcUtil.simulateAI*, and the
 * monsters' turns are NPC skill effects.
 */
class Battle {
	static final int PVP = 1, PVE = 2, BOSS = 3;
	static final long ROUND_MS = 20000, LOAD_MS = 30000, AI_DELAY = 1500;
	static final int MAX_ROUNDS = 60;
	static final long MOB_IDS = 1000000;
	static final int[] ANGLES = { 45, 55, 35, 65, 25, 75, 50, 60, 40, 30, 70, 20, 80 };

	final Net net;
	final GameServer s;
	final long id;
	final int mode, map;
	final Net.Room room;
	final LandformMode landform;
	final ServerBattleModel model = new ServerBattleModel();
	final List<Player> players = new ArrayList<Player>();
	/** The users playing (stand-in opponents and monsters are not among them). */
	final List<Long> humans = new ArrayList<Long>();
	final Set<Long> ready = new HashSet<Long>();
	final List<Long> order = new ArrayList<Long>();
	final Map<Long, BattleItem[]> potions = new HashMap<Long, BattleItem[]>();
	final List<float[]> craters = new ArrayList<float[]>();
	private final Random random = new Random();
	boolean guide, started, shot, ended;
	int idx = -1, round, stepId, bossDamage;
	long active = -1;
	ScheduledFuture<?> timer;

	Battle(Net net, int mode, int map, List<User> users, Net.Room room) {
		this.net = net;
		this.s = net.s;
		this.mode = mode;
		this.map = map;
		this.room = room;
		id = net.nextBattle++;
		landform = mode == PVP ? LandformMode.DESTORY_LAND_MODE : LandformMode.CANNOT_DESTORY_LAND_MODE;
		try {
			byte[] land = s.assetBytes("battlemap/model/landform_" + map + ".bin");
			ByteBuffer head = ByteBuffer.wrap(land);
			int w = head.getInt(), h = head.getInt();
			List<List<float[]>> spawns = spawns(h);
			for (int i = 0; i < users.size(); i++) {
				humans.add(users.get(i).id);
				players.add(human(users.get(i), 0, spawn(spawns.get(0), i, w * (0.12f + 0.08f * i), h), 1));
			}
			if (mode == PVP) {
				for (int i = 0; i < users.size(); i++) {
					players.add(human(s.users.get((long) i + 1), 1, spawn(spawns.get(1), i, w * (0.88f - 0.08f * i), h), -1));
				}
			} else if (mode == BOSS) {
				// the world boss can't fall (PlayerUtil.isWorldBoss): it stands at the map's first enemy place
				players.add(mob(MOB_IDS, WorldBoss.MOB, spawn(spawns.get(1), 0, w * 0.75f, h)));
			} else {
				for (JSONObject r : s.rows("cfg_mob_position")) {
					if (r.optInt("lid") == map) {
						players.add(mob(MOB_IDS + r.optInt("idx"), r.optInt("mid"), new float[] { r.optInt("x"), h - 5 }));
					}
				}
			}
			Set<Integer> weapons = new HashSet<Integer>();
			for (Player p : players) {
				weapons.add(p.getWeaponId());
			}
			List<WeaponConfig> configs = new ArrayList<WeaponConfig>();
			for (int wid : weapons) {
				configs.add(new WeaponConfig(wid, null,
						s.assetBytes("battlemap/model/crater_" + s.val("cfg_weapons", wid, "crater") + ".bin")));
			}
			model.init(new MapConfig(land, null), players, configs.toArray(new WeaponConfig[0]), s, landform);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		List<List<Long>> groups = List.of(new ArrayList<Long>(), new ArrayList<Long>());
		for (Player p : players) {
			groups.get(p.getGroup()).add(p.getId());
		}
		for (int i = 0; i < players.size(); i++) {
			for (List<Long> g : groups) {
				if (i < g.size()) {
					order.add(g.get(i));
				}
			}
		}
	}

	/** The map file's spawn points (battlemap/map/<map>.txt: "player <side 1|2> <x> <y>"), per side. */
	private List<List<float[]>> spawns(int h) throws IOException {
		List<List<float[]>> sides = List.of(new ArrayList<float[]>(), new ArrayList<float[]>());
		File file = s.asset("battlemap/map/" + map + ".txt");
		if (file != null) {
			int canvas = h;
			for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
				String[] t = line.trim().split(" ");
				if (t[0].equals("canvas") && t.length > 2) {
					canvas = Integer.parseInt(t[2]);
				} else if (t[0].equals("player") && t.length >= 4 && (t[1].equals("1") || t[1].equals("2"))) {
					sides.get(t[1].equals("1") ? 0 : 1).add(new float[] { Integer.parseInt(t[2]), canvas - Integer.parseInt(t[3]) });
				}
			}
		}
		return sides;
	}

	private static float[] spawn(List<float[]> points, int i, float x, int h) {
		return i < points.size() ? points.get(i) : new float[] { x, h - 5 };
	}

	/** A user's player: stats with the worn equipment, learnt skills and the potions in the two slots. */
	private Player human(User u, int group, float[] at, int orientation) {
		BattleItem[] items = { potion(u, u.item0), potion(u, u.item1) };
		int[] ids = new int[7];
		for (int pos = 1; pos <= 6; pos++) {
			Item it = u.worn(pos);
			ids[pos] = it == null ? 0 : it.id;
		}
		int hp = u.baseHp() + u.stat("hp");
		Player p = new Player(u.id, hp, hp, group, 52, 90, 0, ids[1], ids[3], ids[4], ids[5], ids[2], ids[6],
				100 + u.stat("attack"), 50 + u.stat("defence"), 10 + u.stat("critical"),
				new PlayerSkill(u.skills[2], u.skills[3], u.skills[1], u.skills[4]), items, u.level(), u.name, u.gender, 0.065f);
		if (group == 0) {
			potions.put(u.id, items.clone());
		}
		for (Map.Entry<Integer, Long> b : u.buffs.entrySet()) {
			if (b.getValue() > System.currentTimeMillis() && s.val("cfg_items", b.getKey(), "type") == 6) {
				p.getPlayerBuff().setDamageCoefficient(1 + s.val("cfg_items", b.getKey(), "value") / 1000f);
			}
		}
		if (mode == BOSS) {
			p.getPlayerBuff().setDamageCoefficient(p.getPlayerBuff().getDamageCoefficient() * s.rpc.boss.strength(u));
		}
		return place(p, at, orientation);
	}

	private BattleItem potion(User u, int ugid) {
		Item it = u.item(ugid);
		JSONObject r = it == null || it.count <= 0 ? null : u.row(it);
		return r == null ? null : new BattleItem(it.id, r.optInt("type"), r.optInt("value"), r.optInt("coins"),
				r.optInt("crystals"), r.optInt("imageid"), 1, it.ugid, 0);
	}

	private Player mob(long pid, int mid, float[] at) {
		JSONObject r = s.row("cfg_mob_info", mid);
		int hp = r.optInt("hp");
		Player p = new Player(pid, mid == WorldBoss.MOB ? s.rpc.boss.hp : hp, hp, 1, r.optInt("width"), r.optInt("height"), 0,
				0, 0, 0, 0, 0, 0, r.optInt("attack"), r.optInt("defence"), r.optInt("critical"), new PlayerSkill(0, 0, 0, 0),
				new BattleItem[2], r.optInt("level"), "", 1, 0f);
		p.setPlayerType(mid);
		p.setCanFall(mid / 100 != 1);
		return place(p, at, -1);
	}

	private static Player place(Player p, float[] at, int orientation) {
		p.setX(at[0]);
		p.setY(at[1]);
		p.setOrientation(orientation);
		return p;
	}

	// ---- wire ----

	static void player(Frame f, Player p) {
		f.putInt(p.getPlayerType()).putLong(p.getId()).putInt(p.getHp()).putInt(p.getMaxHp()).putInt(p.getLevel()).putInt(p.getGender()).putInt(p.getWidth())
				.putInt(p.getHeight()).putFloat(p.getSpeedX()).putInt(p.getOrientation()).putFloat(p.getX()).putFloat(p.getY()).putInt(p.getGroup())
				.putInt(p.getAvatarType()).putInt(p.getWeaponId()).putInt(p.getGlassesId()).putInt(p.getWingId()).putInt(p.getHeadwareId())
				.putInt(p.getClothId()).putInt(p.getRingId()).putInt(p.getAttack()).putInt(p.getDefence()).putInt(p.getLuck()).putInt(p.getPower())
				.putInt(p.getComboSid()).putInt(p.getSeparateSid()).putInt(p.getPowerupSid()).putInt(p.getPowermaxSid());
		f.putInt(p.getItems().length);
		for (BattleItem it : p.getItems()) {
			if (it == null) {
				f.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
			} else {
				f.putInt(it.getId()).putInt(it.getType()).putInt(it.getValue()).putInt(it.getCoins()).putInt(it.getCrystals()).putInt(it.getImageId()).putInt(1)
						.putInt(it.getUgid());
			}
		}
		f.putString(p.getName());
	}

	private Frame players(Frame f) {
		f.putInt(players.size());
		for (Player p : players) {
			player(f, p);
		}
		return f;
	}

	private static void status(Frame f, Player p) {
		f.putLong(p.getId()).putInt(p.getHp()).putInt(p.getOrientation()).putFloat(p.getX()).putFloat(p.getY()).putInt(p.getPower());
	}

	private static void damage(Frame f, DamageInfo d) {
		f.putBoolean(d.isCritical()).putLong(d.getPlayerId()).putInt(d.getDamage()).putInt(d.getAngryPower());
	}

	void sendAll(Frame f) {
		for (long h : humans) {
			net.send(h, f);
		}
	}

	/** World-boss notifications (10341) to the users of every world-boss battle, or only to one. */
	private void notify(long only, int type, Frame data) {
		Frame f = new Frame(10341).putInt(1).putInt(type).putInt(data.b.size()).raw(data.b.toByteArray());
		if (only != -1) {
			net.send(only, f);
			return;
		}
		for (Battle b : net.battles.values()) {
			if (b.mode == BOSS) {
				b.sendAll(f);
			}
		}
	}

	private Frame who(User u) {
		return new Frame(0).putInt(map).putLong(u.id).putString(u.name);
	}

	// ---- the battle ----

	void start() {
		sendAll(players(new Frame(10111).putLong(LOAD_MS).putLong(id).putInt(mode == PVP ? 1 : 2).putInt(landform.getValue()).putInt(map)));
		timer = net.later(LOAD_MS, this::go);
		if (mode == BOSS) {
			User u = s.users.get(humans.get(0));
			notify(-1, 1, who(u));
			notify(u.id, 7, new Frame(0).putLong(u.id).putFloat(s.rpc.boss.strength(u)));
		}
	}

	void ready(long uid) {
		ready.add(uid);
		if (ready.containsAll(humans)) {
			go();
		}
	}

	private void go() {
		if (!started && !ended) {
			started = true;
			sendAll(new Frame(10291).putLong(id));
			nextRound();
		}
	}

	private boolean dead(long pid) {
		Player p = model.getPlayerById(pid);
		return p == null || p.isDead();
	}

	private void nextRound() {
		if (timer != null) {
			timer.cancel(false);
		}
		if (ended || checkEnd()) {
			return;
		}
		model.getChangedPlayersStatus();
		do {
			idx = (idx + 1) % order.size();
		} while (dead(order.get(idx)));
		active = order.get(idx);
		round++;
		shot = false;
		stepId = 0;
		int critical = model.decideCritical(active), wind = model.decideWind();
		Frame f = new Frame(10121).putLong(id).putInt(round).putLong(active).putInt(critical).putInt(wind).putLong(ROUND_MS).putInt(players.size());
		for (Player p : players) {
			status(f, p);
		}
		sendAll(f);
		final int r = round;
		boolean user = humans.contains(active);
		timer = net.later(!user ? AI_DELAY : net.online.containsKey(active) ? ROUND_MS + 15000 : 3000, () -> {
			if (!ended && r == round) {
				if (user) {
					nextRound();
				} else {
					ai();
				}
			}
		});
	}

	private boolean valid(int r, long pid) {
		return !ended && started && r == round && pid == active && !shot;
	}

	void move(int r, long pid, StepInfo[] steps) {
		if (!valid(r, pid)) {
			return;
		}
		PlayerUpdater.StepInfoContainer c = new PlayerUpdater.StepInfoContainer();
		c.appendStepInfos(steps);
		Player p = model.getPlayerById(pid);
		model.calcPlayerPosition(pid, c);
		Frame f = new Frame(10151).putLong(id).putInt(round).putLong(pid).putInt(steps.length);
		for (StepInfo st : steps) {
			f.putInt(st.id).putInt(st.type.getValue()).putInt(st.duration);
		}
		status(f, p);
		sendAll(f);
		if (p.isDead()) {
			nextRound();
		}
	}

	void shoot(int r, long pid, float pow, float angle) {
		if (!valid(r, pid)) {
			return;
		}
		shot = true;
		Player p = model.getPlayerById(pid);
		float x = p.getX(), y = p.getY();
		model.calcCraterPosition(pid, pow, angle);
		TurnDamageInfo t = model.getEachTurnDamageInfo();
		Frame f = new Frame(10161).putLong(id).putInt(round).putLong(pid).putFloat(x).putFloat(y).putFloat(pow).putFloat(angle).putInt(t.getHp()).putInt(t.getAngryPower()).putLong(t.getAttackerId());
		f.putInt(t.getBulletDamageInfoList().size());
		int toBoss = 0;
		for (BulletDamageInfo b : t.getBulletDamageInfoList()) {
			f.putBoolean(b.isDamageEnemy()).putInt(b.getBulletId()).putFloat(b.getBulletOriginPosition().x).putFloat(b.getBulletOriginPosition().y)
					.putFloat(b.getBulletCollisionPosition().x).putFloat(b.getBulletCollisionPosition().y).putInt(b.getDamageInfoList().size());
			for (DamageInfo d : b.getDamageInfoList()) {
				damage(f, d);
				toBoss += d.getPlayerId() == MOB_IDS && mode == BOSS ? d.getDamage() : 0;
			}
			if (landform == LandformMode.DESTORY_LAND_MODE) {
				craters.add(new float[] { p.getWeaponId(), b.getBulletCollisionPosition().x, b.getBulletCollisionPosition().y });
			}
		}
		f.putInt(t.getSkillDamageInfoList().size());
		for (DamageInfo d : t.getSkillDamageInfoList()) {
			damage(f, d);
		}
		sendAll(f);
		if (toBoss > 0) {
			hitBoss(s.users.get(pid), toBoss);
		}
		nextRound();
	}

	void pass(int r, long pid) {
		if (valid(r, pid)) {
			nextRound();
		}
	}

	void quit(long uid) {
		if (!humans.remove(Long.valueOf(uid))) {
			return;
		}
		net.inBattle.remove(uid);
		User u = s.users.get(uid);
		u.progress(2, 1);
		if (mode == BOSS) {
			notify(-1, 4, who(u));
		}
		sendAll(new Frame(10201).putLong(id).putLong(uid).putBoolean(false));
		int i = order.indexOf(uid);
		order.remove(i);
		idx -= i <= idx ? 1 : 0;
		model.removePlayer(uid);
		if (humans.isEmpty()) {
			close();
		} else if (uid == active || !started) {
			if (started) {
				nextRound();
			}
		} else {
			checkEnd();
		}
	}

	void resume(long uid) {
		Player a = model.getPlayerById(active);
		RoundSnapshot rs = model.getRoundSnapshot(active);
		Frame f = new Frame(10191).putLong(id).putInt(landform.getValue()).putInt(mode == PVP ? 1 : 2).putInt(1).putInt(model.getPlayerById(uid).getState()).putInt(map)
				.putInt(round).putLong(active).putLong(ROUND_MS);
		players(f).putInt(craters.size());
		for (float[] c : craters) {
			f.putInt((int) c[0]).putFloat(c[1]).putFloat(c[2]);
		}
		f.putBoolean(rs._isCombo).putBoolean(rs._isSeprate).putBoolean(rs._isPowerUp).putBoolean(rs._isPowerMax).putBoolean(a != null && a.isOnPlane()).putInt(rs._comboNum)
				.putInt(rs._comboSum).putInt(rs._bulletNum).putInt(rs._critical).putInt(rs._wind);
		f.putLong(room == null ? -1 : room.id).putInt(room == null ? (mode == PVP ? 2 : 5) : room.type).putInt(3)
				.putLong(room == null ? uid : room.master);
		net.send(uid, f);
	}

	// ---- the stand-in opponent and the monsters ----

	private Player target(Player me) {
		Player best = null;
		for (Player p : players) {
			if (p.getGroup() != me.getGroup() && !p.isDead()
					&& (best == null || Math.abs(p.getX() - me.getX()) < Math.abs(best.getX() - me.getX()))) {
				best = p;
			}
		}
		return best;
	}

	private StepInfo step(PlayerActionType type, int duration) {
		StepInfo st = new StepInfo(type, duration);
		st.id = ++stepId;
		return st;
	}

	/** The first angle whose shot, simulated, hits an enemy: {pow, angle}. */
	private float[] aim(Player me, Player t, int dir, StepInfo[] steps) {
		float noseX = me.getX() + dir * me.getWidth() / 2f, noseY = me.getY() + me.getHeight() / 2f;
		for (int a : ANGLES) {
			float angle = dir > 0 ? a : 180 - a;
			float[] pa = CalcUtil.getPowAngleByTwoPoints(noseX, noseY, t.getX(), t.getY() + t.getHeight() / 2f, model.getWind(), angle);
			if (pa != null && CalcUtil.simulateAIShoot(me.getId(), pa[0], angle, steps, model).getDamageInfo().isDamageEnemy()) {
				return pa;
			}
		}
		return null;
	}

	private void ai() {
		Player me = model.getPlayerById(active), t = target(me);
		if (t == null) {
			nextRound();
			return;
		}
		int dir = t.getX() < me.getX() ? -1 : 1, r = round;
		if (me.getPlayerType() != PlayerInfo.TYPE_HUMAN) {
			npcSkill(me, dir);
			nextRound();
			return;
		}
		PlayerActionType turn = dir < 0 ? PlayerActionType.PLAYER_TURN_LEFT : PlayerActionType.PLAYER_TURN_RIGHT;
		StepInfo[] steps = { step(turn, 0) };
		float[] shot = aim(me, t, dir, steps);
		if (shot == null) {
			StepInfo[] walk = { steps[0], step(dir < 0 ? PlayerActionType.PLAYER_MOVE_LEFT : PlayerActionType.PLAYER_MOVE_RIGHT, 600) };
			AIMoveSimulateResult m = CalcUtil.simulateAIMove(me.getId(), me.getX(), me.getY(), walk, model);
			if (m != null && m.getFinalState() == 1) {
				steps = m.getSteps();
				for (stepId = 0; stepId < steps.length; stepId++) {
					steps[stepId].id = stepId + 1;
				}
			}
		}
		move(r, me.getId(), steps);
		if (r != round || ended) {
			return;
		}
		if (shot == null) {
			shot = aim(me, t, dir, new StepInfo[0]);
		}
		if (shot == null && random.nextInt(4) == 0) {
			float angle = dir > 0 ? 60 : 120;
			float[] pa = CalcUtil.getPowAngleByTwoPoints(me.getX(), me.getY() + me.getHeight() / 2f, t.getX() - dir * 80, t.getY(),
					model.getWind(), angle);
			if (pa != null) {
				AIPlaneSimulateResult pl = CalcUtil.simulateAIPlane(me.getId(), pa[0], angle, dir, model);
				if (pl.getFinalState() == 1) {
					move(r, me.getId(), new StepInfo[] { step(PlayerActionType.PLAYER_PLANE, 0) });
					shot = pa;
				}
			}
		}
		if (shot == null) {
			shot = new float[] { 40 + random.nextInt(40), dir > 0 ? 45 : 135 };
		}
		shoot(r, me.getId(), guide ? shot[0] * 0.8f : shot[0], shot[1]);
	}

	/** A monster's turn: its attack on the nearest player (on all players for the world boss), then its facing. */
	private void npcSkill(Player me, int dir) {
		List<DamageDataUnit> units = new ArrayList<DamageDataUnit>();
		for (Player p : players) {
			if (p.getGroup() != me.getGroup() && !p.isDead() && (me.getPlayerType() == WorldBoss.MOB || p == target(me))) {
				int dmg = Math.min(p.getHp(), CalcUtil.simulateCalcDamage(me.getAttack(), p));
				units.add(new DamageDataUnit(p.getId(), dmg, PlayerUtil.cacluDefenderAngryPower(dmg, p)));
			}
		}
		model.applyPlayerDamageSkill(new PlayerDamage(units.toArray(new DamageDataUnit[0])));
		model.applyChangeDirectionSkill(new ChangeDirection(me.getId(), dir));
		int skill = me.getPlayerType() == WorldBoss.MOB ? 1006 : me.getPlayerType() == 2101 ? 1030 : 1;
		Frame f = new Frame(10251).putLong(id).putInt(round).putLong(me.getId()).putInt(skill).putInt(2).putInt(0).putInt(units.size());
		for (DamageDataUnit d : units) {
			f.putLong(d.getPlayerId()).putInt(d.getDamage()).putInt(d.getAngryPower());
		}
		sendAll(f.putInt(5).putLong(me.getId()).putInt(dir));
	}

	private void hitBoss(User u, int dmg) {
		WorldBoss boss = s.rpc.boss;
		boss.hp = Math.max(0, boss.hp - dmg);
		u.bossDamage += dmg;
		bossDamage += dmg;
		for (Battle b : new ArrayList<Battle>(net.battles.values())) {
			Player bp = b.mode == BOSS && b != this ? b.model.getPlayerById(MOB_IDS) : null;
			if (bp != null) {
				bp.setHp(boss.hp);
			}
		}
		notify(-1, 2, who(u).putInt(dmg).putInt(boss.hp));
		notify(u.id, 5, who(u).putInt(u.bossDamage));
		if (boss.hp == 0) {
			notify(-1, 3, who(u));
			boss.active();
			for (Battle b : new ArrayList<Battle>(net.battles.values())) {
				if (b.mode == BOSS && b != this) {
					b.end(0);
				}
			}
		}
	}

	// ---- the end ----

	private int alive(int group) {
		int n = 0;
		for (Player p : players) {
			n += p.getGroup() == group && !p.isDead() ? 1 : 0;
		}
		return n;
	}

	private float hpShare(int group) {
		float hp = 0, max = 0;
		for (Player p : players) {
			if (p.getGroup() == group) {
				hp += Math.max(0, p.getHp());
				max += p.getMaxHp();
			}
		}
		return hp / max;
	}

	private boolean checkEnd() {
		int winner = alive(0) == 0 ? 1 : alive(1) == 0 ? 0 : round >= MAX_ROUNDS ? (hpShare(0) >= hpShare(1) ? 0 : 1) : -1;
		if (winner >= 0) {
			end(winner);
		}
		return winner >= 0;
	}

	/** Rewards each user, sends 10141 and closes the battle. */
	void end(int winner) {
		if (ended) {
			return;
		}
		close();
		Frame f = new Frame(10141).putLong(id).putInt(winner).putInt(0).putInt(humans.size());
		for (long h : humans) {
			net.inBattle.remove(h);
			result(f, s.users.get(h), winner == 0);
		}
		sendAll(f);
		if (room != null && room.playNow) {
			for (long h : humans) {
				net.leave(h);
			}
		} else if (room != null) {
			for (int i = 0; i < 3; i++) {
				room.state[i] = 0;
			}
		}
	}

	/** Marks the battle ended, stops its timer and takes it off the server's battles. */
	private void close() {
		ended = true;
		if (timer != null) {
			timer.cancel(false);
		}
		net.battles.remove(id);
	}

	private void result(Frame f, User u, boolean win) {
		int exp, winExp = 0, coins;
		List<int[]> goods = new ArrayList<int[]>();
		u.progress(2, 1);
		if (win) {
			u.progress(1, 1);
		}
		if (mode == PVP) {
			exp = win ? 100 : 40;
			winExp = win ? 20 : 0;
			coins = win ? 200 : 80;
			u.streak = win ? u.streak + 1 : 0;
			u.pvpWin = Math.max(u.pvpWin, u.streak);
			u.todayWin += win ? 1 : 0;
			u.totalWin += win ? 1 : 0;
		} else if (mode == PVE) {
			JSONObject r = s.row("cfg_mob_reward_exp", map);
			exp = win ? r.optInt("exp") : r.optInt("exp") / 5;
			coins = win ? r.optInt("coins") : 0;
			int cd = s.val("cfg_mob_npc_level", map, "cdTime");
			if (cd > 0) {
				u.pveCd.put(map, System.currentTimeMillis() + cd * 1000L);
			}
			if (win) {
				u.pve.put(map, 2);
				JSONObject next = s.row("cfg_mob_npc_unlock", map);
				for (String lid : next == null ? new String[0] : next.optString("nextLid").split(";")) {
					if (s.row("cfg_mob_npc_level", lid) != null && u.pve.getOrDefault(Integer.parseInt(lid), 0) == 0) {
						u.pve.put(Integer.parseInt(lid), 1);
					}
				}
				for (JSONObject g : s.rows("cfg_mob_reward_equipments")) {
					int type = g.optInt("type"), gid = g.optInt("objectid"), n = g.optInt("amount");
					if (g.optInt("lid") == map && random.nextInt(1000) < g.optInt("rate") && u.pack.size() + u.places(type, gid, n) <= User.PACKAGE_CAPACITY) {
						goods.add(new int[] { type, gid, u.add(type, gid, n).ugid, n });
					}
				}
			}
		} else {
			exp = 10 + bossDamage / 20;
			coins = bossDamage / 10;
			if (!win) {
				u.bossCd = System.currentTimeMillis() + WorldBoss.CD;
				notify(u.id, 8, new Frame(0).putInt(map).putLong(WorldBoss.CD / 1000));
			}
			notify(-1, 4, who(u));
		}
		int rate = u.buff(3) ? 200 : 100;
		exp = exp * rate / 100;
		u.addExp(exp);
		u.coins += coins;
		Player p = model.getPlayerById(u.id);
		BattleItem[] start = potions.get(u.id);
		for (int i = 0; p != null && i < 2; i++) {
			Item it = start[i] == null ? null : u.item(start[i].getUgid());
			if (it != null && p.getItems()[i] == null && --it.count <= 0) {
				u.pack.remove(it);
				u.unslot(it.ugid);
			}
		}
		f.putLong(u.id).putInt(exp).putInt(winExp).putInt(0).putInt(rate).putInt(goods.size() + 1).putInt(0).putInt(0).putInt(0).putInt(coins);
		for (int[] g : goods) {
			f.putInt(g[0]).putInt(g[1]).putInt(g[2]).putInt(g[3]);
		}
		f.putInt(0);
	}
}
