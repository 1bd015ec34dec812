package com.calvitor.fa.server;

import static com.calvitor.fa.server.GameServer.array;
import static com.calvitor.fa.server.GameServer.json;

import com.calvitor.fa.application.client.rpc.RpcClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One account of the game-server stand-in and everything the server keeps for it. Stats without
 * equipment: hp 1000 + 70 a level above 1, attack 100, defence 50, critical 10.
 */
class User {
	static final int PACKAGE_CAPACITY = 36;

	/** A piece of equipment (kind 1), a weapon (kind 2) or a stack of battle items (kind 3). */
	static class Item {
		int ugid, id, kind, strength = 1, count = 1;
		boolean worn;
	}

	final GameServer s;
	final long id;
	String passport, password, name, facebookId;
	int gender = 1, session, exp, coins = 5000, crystals = 100;
	boolean bot, guided;
	int todayWin, dailyWin, totalWin, streak, pvpWin, dailyState;
	/** The ugids in the two potion slots (0 = empty). */
	int item0, item1;
	final List<Item> pack = new ArrayList<Item>();
	/** Buff item id to the time (ms) it ends. */
	final Map<Integer, Long> buffs = new HashMap<Integer, Long>();
	/** Skill id of each skill type 1..4 (0 = not learnt). */
	final int[] skills = new int[5];
	/** PVE stage to 0 locked, 1 open, 2 passed; and to the end (ms) of its cool-down. */
	final Map<Integer, Integer> pve = new HashMap<Integer, Integer>();
	final Map<Integer, Long> pveCd = new HashMap<Integer, Long>();
	final Set<Long> friends = new LinkedHashSet<Long>(), requests = new LinkedHashSet<Long>(),
			responses = new LinkedHashSet<Long>();
	final List<JSONObject> msgs = new ArrayList<JSONObject>(), invites = new ArrayList<JSONObject>();
	final List<JSONObject> mails = new ArrayList<JSONObject>();
	/** Mission id to state (absent: 1 doing), "mid_tid" to the target's count. */
	final Map<Integer, Integer> missionState = new HashMap<Integer, Integer>();
	final Map<String, Integer> missionCount = new HashMap<String, Integer>();
	/** Missions the client has been told about, and those whose progress changed since. */
	final Set<Integer> knownMissions = new HashSet<Integer>(), changedMissions = new LinkedHashSet<Integer>();
	final Set<String> purchaseTokens = new HashSet<String>();
	/** Pending RpcClient.NOTICE_EVENT_* bits for the next reply. */
	int flags;
	long mallTime;
	long bossCd;
	int bossStrength, bossDamage, bossBox;

	User(GameServer s, long id) {
		this.s = s;
		this.id = id;
		s.users.put(id, this);
		name = "User" + id;
		pve.put(101, 1);
		add(2, 73, 1).worn = true;
		add(1, 91, 1).worn = true;
		add(1, 92, 1).worn = true;
		// the teaching battle's reward, already in the bag: the client loads the package at login only
		add(2, 1, 1);
		item0 = add(3, 1, 3).ugid;
		item1 = add(3, 11, 2).ugid;
		mallTime = System.currentTimeMillis();
		long now = System.currentTimeMillis() / 1000;
		mails.add(json("mailid", s.nextMailId++, "title", "Welcome", "message", "A gift to start with.", "time", now, "read", 0,
				"attachment", json("golds", 1000, "crystals", 10, "items", array(List.of(json("id", 1, "amount", 2))))));
		// a mail shows at most three attachment entries (NoticeDetailWindow)
		mails.add(json("mailid", s.nextMailId++, "title", "Something to wear", "message", "Equipment for the road.", "time", now,
				"read", 0, "attachment", json("equips", array(List.of(json("id", 15, "amount", 1))))));
		mails.add(json("mailid", s.nextMailId++, "title", "Server news", "message", "The world boss is awake.", "time", now,
				"read", 0, "attachment", new JSONObject()));
	}

	/** A stand-in opponent: a bot account the ranks, friend lists and battles show. */
	static User bot(GameServer s, int i) {
		User u = new User(s, i);
		String[] names = { "Rocky", "Blaze", "Storm" };
		int[] levels = { 3, 6, 12 };
		u.bot = true;
		u.name = names[i - 1];
		u.gender = i == 2 ? 2 : 1;
		u.exp = s.val("cfg_userinfos", levels[i - 1] - 1, "totalExp");
		u.pack.clear();
		u.item0 = u.item1 = 0;
		u.add(2, i, 1).worn = true;
		u.add(1, i == 1 ? 91 : 15, 1).worn = true;
		u.add(1, i == 3 ? 12 : 92, 1).worn = true;
		u.dailyWin = 12 - 3 * i;
		u.todayWin = 4 - i;
		u.totalWin = 150 - 40 * i;
		u.pvpWin = 10 - 2 * i;
		return u;
	}

	int level() {
		int l = 1;
		while (l < 70 && s.row("cfg_userinfos", l) != null && exp >= s.val("cfg_userinfos", l, "totalExp")) {
			l++;
		}
		return l;
	}

	int baseHp() {
		return 1000 + 70 * (level() - 1);
	}

	boolean online() {
		return s.net.online.containsKey(id);
	}

	// ---- package ----

	/** The config row of a piece (cfg_weapons or cfg_equipments) or of an item. */
	JSONObject row(Item it) {
		return s.row(it.kind == 2 ? "cfg_weapons" : it.kind == 1 ? "cfg_equipments" : "cfg_items", it.id);
	}

	/** A value raised strength - 1 times by 5 %, rounded up each time, as ConfigManager does. */
	static int strengthen(int v, int strength) {
		for (int i = 1; i < strength; i++) {
			v = (int) Math.ceil(v * 1.05f);
		}
		return v;
	}

	int gs(Item it) {
		return strengthen(row(it).optInt("gs"), it.strength);
	}

	Item item(int ugid) {
		for (Item it : pack) {
			if (it.ugid == ugid) {
				return it;
			}
		}
		return null;
	}

	Item worn(int position) {
		for (Item it : pack) {
			if (it.worn && it.kind != 3 && row(it).optInt("position") == position) {
				return it;
			}
		}
		return null;
	}

	/** The sum of a stat over the worn pieces (strengthened), plus the weapon's basic damage for attack. */
	int stat(String field) {
		int sum = 0;
		for (Item it : pack) {
			if (it.worn && it.kind != 3) {
				sum += strengthen(row(it).optInt(field), it.strength);
				if (it.kind == 2 && field.equals("attack")) {
					sum += row(it).optInt("basicDamage");
				}
			}
		}
		return sum;
	}

	int battleScore() {
		return stat("gs");
	}

	/** Adds goods without a space check: kind 1 equipment, 2 weapon, 3 battle items (to their stack). */
	Item add(int kind, int id, int amount) {
		Item it = null;
		if (kind == 3) {
			for (Item i : pack) {
				if (i.kind == 3 && i.id == id) {
					i.count += amount;
					return i;
				}
			}
		}
		for (int n = 0; n < (kind == 3 ? 1 : amount); n++) {
			it = new Item();
			it.ugid = s.nextUgid++;
			it.kind = kind;
			it.id = id;
			it.count = kind == 3 ? amount : 1;
			pack.add(it);
		}
		return it;
	}

	/** Empties a potion slot that holds this stack. */
	void unslot(int ugid) {
		if (item0 == ugid) {
			item0 = 0;
		}
		if (item1 == ugid) {
			item1 = 0;
		}
	}

	/** Places the goods need: a piece each, a new stack for items not held. */
	int places(int kind, int id, int amount) {
		if (kind == 3) {
			for (Item i : pack) {
				if (i.kind == 3 && i.id == id) {
					return 0;
				}
			}
			return 1;
		}
		return amount;
	}

	/** Refuses (package full, with the goods-full event) when n more places don't fit. */
	void room(int n) {
		if (pack.size() + n > PACKAGE_CAPACITY) {
			flags |= RpcClient.NOTICE_EVENT_GOODS_FULL;
			throw new Rpc.Fail(3002);
		}
	}

	void pay(int coins, int crystals) {
		if (this.coins < coins || this.crystals < crystals) {
			throw new Rpc.Fail(2001);
		}
		this.coins -= coins;
		this.crystals -= crystals;
	}

	/** Adds exp; reaching a level moves "reach level" missions. */
	void addExp(int n) {
		exp += n;
		progress(4, 0);
	}

	boolean buff(int type) {
		for (Map.Entry<Integer, Long> b : buffs.entrySet()) {
			if (b.getValue() > System.currentTimeMillis() && s.val("cfg_items", b.getKey(), "type") == type) {
				return true;
			}
		}
		return false;
	}

	// ---- JSON views ----

	/** A piece as Package.getPackageContents and Player.loadOtherPlayersInfo give it. */
	JSONObject equipJson(Item it) {
		JSONObject r = row(it);
		return json("id", it.id, "ugid", it.ugid, "position", r.optInt("position"), "strength", it.strength, "endurance",
				r.optInt("endurance"), "gs", gs(it), "equiped", it.worn ? 1 : 0);
	}

	JSONArray equipments(boolean wornOnly) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Item it : pack) {
			if (it.kind != 3 && (it.worn || !wornOnly)) {
				list.add(equipJson(it));
			}
		}
		return array(list);
	}

	/** The login reply's userinfo: own stats without equipment. */
	JSONObject info() {
		return json("userid", id, "userName", name, "gender", gender, "userLevel", level(), "userExp", exp, "hp", baseHp(),
				"attack", 100, "defence", 50, "critical", 10, "coin", coins, "crystal", crystals, "pvpWin", pvpWin,
				"battleScore", battleScore(), "item0", item0, "item1", item1);
	}

	/** Another player's info (PlayerUtil.readOtherJSON). */
	JSONObject other() {
		return GameServer.with(info(), "equipments", equipments(true));
	}

	JSONObject friendJson() {
		Item head = worn(5);
		return json("userid", id, "userName", name, "userLevel", level(), "headwear", head == null ? 92 : head.id, "gender",
				gender, "isOnline", online() || bot ? 1 : 0);
	}

	// ---- missions (cfg_mission, cfg_mission_target, cfg_target, cfg_reward) ----

	int missionState(int mid) {
		Integer st = missionState.get(mid);
		return st == null ? 1 : st;
	}

	List<JSONObject> targets(int mid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject mt : s.rows("cfg_mission_target")) {
			if (mt.optInt("mid") == mid) {
				list.add(s.row("cfg_target", mt.optInt("tid")));
			}
		}
		return list;
	}

	boolean available(int mid) {
		JSONObject m = s.row("cfg_mission", mid);
		JSONObject pre = s.row("cfg_mission_pre", mid);
		return m != null && level() >= m.optInt("needLevel") && (pre == null || missionState(pre.optInt("preMid")) == 3);
	}

	/** Missions and achievements now on the list: a claimed mission leaves it, a claimed achievement stays until its next stage. */
	List<Integer> missions() {
		List<Integer> list = new ArrayList<Integer>();
		for (JSONObject m : s.rows("cfg_mission")) {
			int mid = m.optInt("mid");
			if (available(mid) && (missionState(mid) != 3
					|| m.optInt("type") == 3 && !(s.row("cfg_mission_aft", mid) != null && available(s.val("cfg_mission_aft", mid, "aftMid"))))) {
				list.add(mid);
			}
		}
		return list;
	}

	JSONObject missionJson(int mid) {
		JSONObject m = s.row("cfg_mission", mid);
		JSONObject text = s.row("cfg_mission_text_en", mid);
		JSONObject reward = s.row("cfg_reward", m.optInt("rid"));
		List<JSONObject> ts = new ArrayList<JSONObject>();
		for (JSONObject t : targets(mid)) {
			Integer c = missionCount.get(mid + "_" + t.optInt("tid"));
			int count = t.optInt("aid") == 4 ? Math.min(t.optInt("count"), level()) : c == null ? 0 : c;
			ts.add(json("tid", t.optInt("tid"), "text", s.row("cfg_action_en", t.optInt("aid")).optString("text"), "count", count,
					"need", t.optInt("count"), "crystal", t.optInt("crystals")));
		}
		return json("mid", mid, "type", m.optInt("type"), "chapter", m.optInt("chapter"), "state", missionState(mid), "title",
				text.optString("title"), "text", text.optString("text"), "targets", array(ts), "reward",
				json("coins", reward.optInt("coins"), "crystals", reward.optInt("crystals"), "exp", reward.optInt("exp")));
	}

	/** Action 1 win, 2 fight, 3 strengthen: count up by n; 4 reach level: the count is the level. */
	void progress(int action, int n) {
		for (int mid : missions()) {
			if (missionState(mid) != 1) {
				continue;
			}
			boolean done = true;
			for (JSONObject t : targets(mid)) {
				String key = mid + "_" + t.optInt("tid");
				Integer c = missionCount.get(key);
				int count = c == null ? 0 : c, need = t.optInt("count");
				if (t.optInt("aid") == action) {
					count = Math.min(need, action == 4 ? level() : count + n);
					missionCount.put(key, count);
					changedMissions.add(mid);
				}
				done &= count >= need;
			}
			if (done) {
				missionState.put(mid, 2);
			}
		}
	}

	/** Missions on the list the client has not been told of yet (they become known). */
	List<JSONObject> newMissions() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int mid : missions()) {
			if (knownMissions.add(mid)) {
				list.add(missionJson(mid));
			}
		}
		return list;
	}
}
