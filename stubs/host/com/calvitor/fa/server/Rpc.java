package com.calvitor.fa.server;

import static com.calvitor.fa.server.GameServer.array;
import static com.calvitor.fa.server.GameServer.json;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.server.User.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's answers to Command.exec and BatchCommand.exec (see RPCConnection): each
 * command's result in the shape the client's parsers read, wrapped in the envelope with the
 * user's event data and pending event flags. A command it can't do answers an ErrorCode.
 */
class Rpc {
	static final int MALL_REFRESH_SECONDS = 3600, MALL_REFRESH_CRYSTALS = 5;
	/** Billing products (ChargeManager): newcoin1..5 and newcrystal1..5 ("_ex" while discounted). */
	static final int[] COIN_PACKS = { 20000, 44000, 140000, 300000, 640000 }, CRYSTAL_PACKS = { 600, 1300, 4000, 7000, 16000 };
	static final double[] PRICES = { 4.99, 9.99, 29.99, 49.99, 99.99 };
	static final String GIFT_PRODUCT = "giftpack1";

	/** A refused command: its ErrorCode. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super("error " + code, null, false, false);
			this.code = code;
		}
	}

	static void need(boolean ok, int code) {
		if (!ok) {
			throw new Fail(code);
		}
	}

	private final GameServer s;
	private final Random random = new Random();
	private final List<JSONObject> news = new ArrayList<JSONObject>();
	final WorldBoss boss;

	Rpc(GameServer s) {
		this.s = s;
		boss = new WorldBoss(s);
	}

	JSONObject exec(JSONObject req) throws JSONException {
		JSONArray p = req.getJSONArray("params");
		if (req.getString("method").equals("BatchCommand.exec")) {
			User u = s.users.get(p.getLong(0));
			if (u == null || u.session != p.getInt(1)) {
				return json("errCode", 1002);
			}
			JSONArray cmds = p.getJSONArray(2), args = p.getJSONArray(3), results = new JSONArray();
			for (int i = 0; i < cmds.length(); i++) {
				results.put(call(u, cmds.getString(i), args.getJSONArray(i), 2));
			}
			return envelope(u, results);
		}
		JSONArray a = p.getJSONArray(0);
		String cmd = a.getString(0);
		if (cmd.equals("Message.uploadClientException")) {
			System.err.println("client exception from " + a.opt(1) + ": " + a.opt(3) + "\n" + a.opt(4));
			return envelope(s.users.get(a.optLong(1)), json("errCode", 0));
		}
		User u;
		if (cmd.equals("Login.processLogin")) {
			if (p.optInt(1) < s.versionMin) {
				return json("errCode", 1005, "packageName", "com.game.catapult2");
			}
			u = login(a.getInt(1), a.getString(2), a.getString(3));
			if (u == null) {
				return json("errCode", 1003);
			}
			return envelope(u, json("errCode", 0, "sessionid", u.session, "serverTime", System.currentTimeMillis() / 1000,
					"versionCur", s.versionCur > 0 ? s.versionCur : p.optInt(1), "packageName", "com.game.catapult2", "server", GameServer.HOST, "port",
					s.socketPort(), "userinfo", u.info(), "dataVersion", GameServer.DATA_VERSION));
		}
		u = s.users.get(a.getLong(1));
		if (u == null || u.session != a.getInt(2)) {
			return json("errCode", 1002);
		}
		return envelope(u, call(u, cmd, a, 3));
	}

	/** Type 1 auto (an unknown passport gets an account), 2 log in, 3 register. */
	private User login(int type, String passport, String password) {
		User u = null;
		for (User x : s.users.values()) {
			if (passport.equals(x.passport)) {
				u = x;
			}
		}
		if (u == null && type != 2) {
			u = new User(s, s.nextUserId++);
			u.passport = passport;
			u.password = password;
		}
		if (u == null || !password.equals(u.password)) {
			return null;
		}
		u.session = 1 + random.nextInt(1000000);
		if (daily(u).optInt("state") == 1) {
			u.flags |= RpcClient.NOTICE_EVENT_REWARD_DAILY_WIN;
		}
		return u;
	}

	private JSONObject envelope(User u, Object result) {
		JSONObject ev = json("curExp", -1, "curCoin", -1, "curCrystal", -1, "curLevel", -1, "curBattleScore", -1, "curPvpWin", -1,
				"curHp", -1, "missions", new JSONArray());
		int flags = 0;
		if (u != null) {
			List<JSONObject> missions = u.newMissions();
			for (int mid : u.changedMissions) {
				if (u.missions().contains(mid)) {
					missions.add(u.missionJson(mid));
				}
			}
			u.changedMissions.clear();
			ev = json("curExp", u.exp, "curCoin", u.coins, "curCrystal", u.crystals, "curLevel", u.level(), "curBattleScore",
					u.battleScore(), "curPvpWin", u.pvpWin, "curHp", u.baseHp(), "missions", array(missions));
			flags = u.flags;
			u.flags = 0;
		}
		return json("errCode", 0, "result", result, "eventData", ev, "eventFlag", flags);
	}

	/** One command; x holds its arguments after userId and sessionid. */
	private JSONObject call(User u, String cmd, JSONArray args, int from) throws JSONException {
		JSONArray x = new JSONArray();
		for (int i = from; i < args.length(); i++) {
			x.put(args.get(i));
		}
		try {
			JSONObject r = command(u, cmd, x);
			return r.put("errCode", 0);
		} catch (Fail f) {
			return json("errCode", f.code);
		}
	}

	private JSONObject command(User u, String cmd, JSONArray x) throws JSONException {
		long now = System.currentTimeMillis();
		switch (cmd) {
		case "Login.processFacebookLogin": {
			String fb = x.getString(0);
			User bound = u;
			for (User y : s.users.values()) {
				if (fb.equals(y.facebookId)) {
					bound = y;
				}
			}
			bound.facebookId = fb;
			return json("passport", bound.passport, "password", bound.password);
		}
		case "Server.selectServer":
			return json("server", GameServer.HOST, "port", s.socketPort());
		case "LoadData.loadConfigRevisionData":
			return x.optInt(0) == GameServer.DATA_VERSION ? json("dataVersion", GameServer.DATA_VERSION)
					: json("dataVersion", GameServer.DATA_VERSION, "datas", s.allTables());
		case "NewGuide.newGuideNotice": {
			int exp = u.guided ? 0 : 100;
			if (!u.guided) {
				u.guided = true;
				u.addExp(exp);
			}
			return json("exp", exp, "equip", 1);
		}
		case "Message.ping":
			return json("clientTime", x.getInt(0), "serverTime", now / 1000);
		case "Message.activityNotice2":
			return json("noticeInfos", json("1", json("noticeUrl", s.fileUrl("notice1.png"), "md5", GameServer.md5(s.files.get("notice1.png")),
					"startTime", s.startTime / 1000 - 3600, "endTime", s.startTime / 1000 + 7 * 86400, "showDuration", 86400, "rate", 100,
					"type", 3, "aid", 1, "versionMin", 0)));
		case "Message.loadGiftPack":
			return json("noticeUrl", s.fileUrl("giftpack.png"), "productid", GIFT_PRODUCT, "md5", GameServer.md5(s.files.get("giftpack.png")));
		case "Message.loadNoticeList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject[] all = { json("noticeid", 1, "timestamp", s.startTime / 1000, "title", "Welcome",
					"notice", "Welcome to the stand-in server."),
					json("noticeid", 2, "timestamp", s.startTime / 1000, "title", "World boss", "notice", "The world boss is out.") };
			for (JSONObject n : all) {
				if (n.getInt("noticeid") > x.optInt(0)) {
					list.add(n);
				}
			}
			return json("publicNotices", array(list));
		}
		case "Message.loadMails":
			return json("mails", array(u.mails));
		case "Message.readMail":
			mail(u, x.getLong(0)).put("read", 1);
			return json("mailid", x.getLong(0));
		case "Message.acceptMailAttachment":
			return takeAttachment(u, mail(u, x.getLong(0)));
		case "Message.deletemails": {
			JSONArray ids = x.getJSONArray(0);
			for (int i = 0; i < ids.length(); i++) {
				u.mails.remove(mail(u, ids.getLong(i)));
			}
			return json("mailids", ids);
		}
		case "Message.sendMessage": {
			User to = other(x.getLong(0));
			to.msgs.add(json("msg", x.getString(1), "time", now / 1000, "senderInfo", json("userid", u.id, "userName", u.name,
					"gender", u.gender, "headwear", u.friendJson().getInt("headwear"))));
			to.flags |= RpcClient.NOTICE_EVENT_MESSAGE;
			return json();
		}
		case "Message.loadMessageList": {
			JSONObject r = json("msgs", array(u.msgs));
			u.msgs.clear();
			return r;
		}
		case "Message.sendBroadcastNews":
			news.add(json("id", news.size() + 1, "userid", u.id, "userName", u.name, "msg", x.getString(0), "time", now / 1000));
			return json();
		case "Message.getBroadcastNews":
			return json("news", array(news.subList(Math.min(Math.max(0, x.optInt(0)), news.size()), news.size())));
		case "Mall.getEquipmentList":
			return mall(u);
		case "Mall.refreshByCrystal":
			// the client's clock runs up to a second or so behind (whole seconds of timeElapse)
			need(x.getInt(0) == refreshCost(u, now) || x.getInt(0) == refreshCost(u, now + 2000), 2002);
			u.pay(0, x.getInt(0));
			u.mallTime = now;
			return mall(u);
		case "Mall.buyWeapon":
		case "Mall.buyEquipment": {
			// charged as the mall lists it: in coins when the row has a coin price, else in crystals
			int kind = cmd.equals("Mall.buyWeapon") ? 2 : 1, id = x.getInt(0);
			JSONObject r = s.row(kind == 2 ? "cfg_weapons" : "cfg_equipments", id);
			need(r != null && r.optInt("coins") + r.optInt("crystals") > 0, 1003);
			u.room(1);
			u.pay(r.optInt("coins"), r.optInt("coins") > 0 ? 0 : r.optInt("crystals"));
			return json("item", json("id", id, "ugid", u.add(kind, id, 1).ugid, "count", 1));
		}
		case "Mall.buyItem": {
			int id = x.getInt(0), count = x.getInt(1);
			JSONObject r = s.row("cfg_items", id);
			need(r != null && count > 0, 1003);
			u.room(u.places(3, id, count));
			u.pay(r.optInt("coins") * count, r.optInt("coins") > 0 ? 0 : r.optInt("crystals") * count);
			Item it = u.add(3, id, count);
			return json("item", json("id", id, "ugid", it.ugid, "count", it.count));
		}
		case "Package.getPackageContents": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Item it : u.pack) {
				if (it.kind == 3) {
					items.add(json("id", it.id, "ugid", it.ugid, "count", it.count));
				}
			}
			return json("equipments", u.equipments(false), "items", array(items));
		}
		case "Package.equip":
		case "Package.unequip":
			return equip(u, mine(u, x.getInt(0)), cmd.equals("Package.equip"));
		case "Package.sell": {
			Item it = mine(u, x.getInt(0));
			u.coins += u.row(it).optInt("sellCoins") * it.count;
			u.pack.remove(it);
			u.unslot(it.ugid);
			return json("ugid", it.ugid);
		}
		case "Package.strengthenByCoin":
		case "Package.strengthenByCry": {
			Item it = mine(u, x.getInt(0));
			need(it.kind != 3, 3009);
			JSONObject r = u.row(it);
			need(it.strength < (r.optInt("quality") == 4 ? 25 : 20), 3009);
			JSONObject cost = s.row("cfg_equipments_strengthen_cost", r.optInt("needLevel") + "_" + r.optInt("quality"));
			boolean coin = cmd.equals("Package.strengthenByCoin");
			u.pay(coin ? (500 + 500 * it.strength) * cost.optInt("basicCoins") / 1000 : 0,
					coin ? 0 : it.strength * cost.optInt("basicCrystals"));
			int rate = s.val("cfg_equipments_strengthen_rate", it.strength + 1, coin ? "coinRate" : "crystalRate");
			if (random.nextInt(1000) >= rate) {
				return json("strength", it.strength);
			}
			it.strength++;
			u.progress(3, 1);
			return json("strength", it.strength, "gs", u.gs(it));
		}
		case "Buff.loadBuffItemList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : u.buffs.keySet()) {
				long left = (u.buffs.get(id) - now) / 1000;
				if (left > 0) {
					list.add(json("id", id, "remainTime", left));
				}
			}
			return json("buffList", array(list));
		}
		case "Buff.useBuffItem": {
			Item it = mine(u, x.getInt(0));
			int duration = u.row(it).optInt("duration");
			need(it.kind == 3 && duration > 0, 3007);
			if (--it.count == 0) {
				u.pack.remove(it);
			}
			Long end = u.buffs.get(it.id);
			long until = Math.max(end == null ? 0 : end, now) + duration * 1000L;
			u.buffs.put(it.id, until);
			return json("remainTime", (until - now) / 1000);
		}
		case "Skill.loadUserSkillsInfo": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int t = 1; t <= 4; t++) {
				list.add(json("id", u.skills[t], "type", t));
			}
			return json("skillinfos", array(list));
		}
		case "Skill.upgradeUserSkillLevel": {
			int type = x.getInt(0);
			need(type >= 1 && type <= 4, 4002);
			int next = u.skills[type] == 0 ? 10 * (type - 1) + 1 : u.skills[type] + 1;
			JSONObject r = s.row("cfg_skills", next);
			need(r != null && r.optInt("type") == type, 4001);
			need(u.level() >= r.optInt("needLevel"), 4002);
			u.pay(r.optInt("needCoin"), 0);
			u.skills[type] = next;
			return json("id", next, "type", type);
		}
		case "BossBattle.loadPveLevelUnlockInfo": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : s.rows("cfg_mob_npc_level")) {
				int lid = r.optInt("lid");
				Integer st = u.pve.get(lid);
				list.add(json("lid", lid, "state", st == null ? 0 : st, "cdTime", pveCd(u, lid)));
			}
			return json("lids", array(list));
		}
		case "BossBattle.getPveLevelInfo":
			return json("cdTime", pveCd(u, x.getInt(0)));
		case "BossBattle.loadWorldBossState":
			return boss.state(u);
		case "BossBattle.getIntoWorldBossWithCrystal":
		case "BossBattle.backToLifeInWorldBossWithCrystal":
			boss.skipCd(u);
			return json();
		case "BossBattle.strengthWorldBossAttackWithCrystal":
			return boss.strengthen(u);
		case "Rank.loadWorldBossRankListNew":
			return boss.ranks(u);
		case "Rank.getWorldBossRewardDetail":
			return boss.detail(other(x.getLong(0)));
		case "Rank.loadWorldBossRewardList":
			return boss.box(u);
		case "Rank.rewardWorldBossBattle":
			return boss.reward(u);
		case "Mission.loadMissionList":
		case "Mission.loadMissionNewList":
		case "Mission.loadMissionDoneList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int mid : u.missions()) {
				int st = u.missionState(mid);
				if (cmd.endsWith("MissionList") || st == (cmd.endsWith("NewList") ? 1 : 2)) {
					list.add(u.missionJson(mid));
					u.knownMissions.add(mid);
				}
			}
			return json("missions", array(list));
		}
		case "Mission.rewardMission": {
			int mid = x.getInt(0);
			need(u.missions().contains(mid) && u.missionState(mid) == 2, 5001);
			JSONObject r = s.row("cfg_reward", s.val("cfg_mission", mid, "rid"));
			int type = r.optInt("type"), id = r.optInt("objectid"), amount = r.optInt("amount");
			List<JSONObject> goods = new ArrayList<JSONObject>();
			if (type > 0) {
				u.room(u.places(type, id, amount));
				goods.add(json("type", type, "id", id, "ugid", u.add(type, id, amount).ugid, "amount", amount));
			}
			u.coins += r.optInt("coins");
			u.crystals += r.optInt("crystals");
			u.missionState.put(mid, 3);
			u.addExp(r.optInt("exp"));
			return json("mid", mid, "goods", array(goods), "missions", array(u.newMissions()));
		}
		case "Mission.finishTargetWithCrystal": {
			int mid = x.getInt(0), tid = x.getInt(1);
			JSONObject t = s.row("cfg_target", tid);
			need(u.missions().contains(mid) && u.missionState(mid) == 1 && t != null, 5001);
			u.pay(0, t.optInt("crystals"));
			u.missionCount.put(mid + "_" + tid, t.optInt("count"));
			u.progress(t.optInt("aid"), 0);
			return json("missions", array(List.of(u.missionJson(mid))));
		}
		case "Rank.loadGSRankList":
			return ranks(u, "gs");
		case "Rank.loadTotalWinRankList":
			return ranks(u, "totalWin");
		case "Rank.loadTodayWinRankList":
			return ranks(u, "todayWin");
		case "Rank.loadYesterdayWinRankList":
			return ranks(u, "dailyWin").put("mine", daily(u));
		case "Rank.rewardDailyWin": {
			JSONObject mine = daily(u);
			need(mine.getInt("state") == 1, 3008);
			u.coins += mine.getInt("coins");
			u.crystals += mine.getInt("crystals");
			u.dailyState = 2;
			return json();
		}
		case "Rank.getEquipmentDetails":
			return json("details", other(x.getLong(0)).equipments(true));
		case "Security.verifyPurchase":
			return verify(u, new JSONObject(x.getString(1)));
		case "Player.loadOtherPlayersInfo": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray ids = x.getJSONArray(0);
			for (int i = 0; i < ids.length(); i++) {
				User o = s.users.get(ids.getLong(i));
				if (o != null) {
					list.add(o.other());
				}
			}
			return json("userinfos", array(list));
		}
		case "Player.setPlayerGender":
			u.gender = x.getInt(0);
			return json();
		case "Player.updatePlayerName":
			u.name = x.getString(0);
			return json();
		case "Player.editPlayerLevel":
			u.exp = Math.max(u.exp, s.val("cfg_userinfos", x.getInt(0) - 1, "totalExp"));
			u.addExp(0);
			return json();
		case "Player.searchPlayerByName":
		case "Player.randomGetPlayersInfo": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			String name = cmd.endsWith("ByName") ? x.getString(0).toLowerCase() : null;
			for (User o : s.users.values()) {
				if (o != u && (name == null ? !u.friends.contains(o.id) : o.name.toLowerCase().contains(name))) {
					list.add(o.friendJson());
				}
			}
			return json("userinfos", array(list));
		}
		case "Friend.getAll":
			return json("friendinfos", friends(u.friends), "frienduplimit", 50);
		case "Friend.getRequestUsers":
			return json("userinfos", friends(u.requests));
		case "Friend.getResponseUsers": {
			JSONObject r = json("userinfos", friends(u.responses));
			u.responses.clear();
			return r;
		}
		case "Friend.getFriendState": {
			JSONObject st = new JSONObject();
			for (long id : u.friends) {
				st.put(String.valueOf(id), s.users.get(id).friendJson().getInt("isOnline"));
			}
			return json("friendState", st);
		}
		case "Friend.request": {
			User o = other(x.getLong(0));
			if (o != u && !u.friends.contains(o.id)) {
				o.requests.add(u.id);
				o.flags |= RpcClient.NOTICE_EVENT_FRIEND_REQUEST;
			}
			return json("requestid", o.id);
		}
		case "Friend.accept": {
			User o = other(x.getLong(0));
			if (u.requests.remove(o.id)) {
				u.friends.add(o.id);
				o.friends.add(u.id);
				o.requests.remove(u.id);
				o.responses.add(u.id);
				o.flags |= RpcClient.NOTICE_EVENT_FRIEND_RESPONSE;
			}
			return json("acceptRequestid", o.id);
		}
		case "Friend.drop":
			u.requests.remove(x.getLong(0));
			return json("dropRequestid", x.getLong(0));
		case "Friend.delete": {
			User o = other(x.getLong(0));
			u.friends.remove(o.id);
			o.friends.remove(u.id);
			o.flags |= RpcClient.NOTICE_EVENT_FRIEND_DELETE;
			return json("delFriendid", o.id);
		}
		case "Friend.fightWith": {
			User o = other(x.getLong(0));
			o.invites.add(json("location", json("host", x.getString(1), "port", x.getInt(2), "roomid", x.getLong(3)), "info",
					json("userName", u.name, "userid", u.id)));
			o.flags |= RpcClient.NOTICE_EVENT_FIGHT_INVITE;
			return json();
		}
		case "Friend.getFightInvite": {
			JSONObject r = json("inviteList", array(u.invites));
			u.invites.clear();
			return r;
		}
		default:
			throw new Fail(1003);
		}
	}

	private User other(long id) {
		User o = s.users.get(id);
		need(o != null, 1003);
		return o;
	}

	private Item mine(User u, int ugid) {
		Item it = u.item(ugid);
		need(it != null, 3006);
		return it;
	}

	private JSONArray friends(Iterable<Long> ids) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (long id : ids) {
			list.add(s.users.get(id).friendJson());
		}
		return array(list);
	}

	private long pveCd(User u, int lid) {
		Long end = u.pveCd.get(lid);
		return end == null ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 1000);
	}

	/** Everything on sale (the tables are small): weapons and equipment with a price, in coins when they cost coins. */
	private JSONObject mall(User u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String t : new String[] { "cfg_weapons", "cfg_equipments" }) {
			for (JSONObject r : s.rows(t)) {
				if (r.optInt("coins") + r.optInt("crystals") > 0) {
					list.add(json("type", t.equals("cfg_weapons") ? 2 : 1, "id", r.optInt(t.equals("cfg_weapons") ? "wid" : "eid"),
							"curType", r.optInt("coins") > 0 ? 0 : 1));
				}
			}
		}
		Collections.shuffle(list, new Random(u.mallTime));
		long left = MALL_REFRESH_SECONDS - (System.currentTimeMillis() - u.mallTime) / 1000 % MALL_REFRESH_SECONDS;
		return json("timeElapse", left, "needCrystal", refreshCost(u, System.currentTimeMillis()), "itemList", array(list));
	}

	/** As MallManager.calcRefresh: MALL_REFRESH_CRYSTALS a started half hour of the time left at t (ms). */
	private static int refreshCost(User u, long t) {
		return (int) ((MALL_REFRESH_SECONDS * 1000L - (t - u.mallTime) % (MALL_REFRESH_SECONDS * 1000L)) / 1800000 + 1)
				* MALL_REFRESH_CRYSTALS;
	}

	/** Pieces go on (replacing the one worn there) or off; a battle-item stack goes into or out of a potion slot. */
	private JSONObject equip(User u, Item it, boolean on) {
		if (it.kind == 3) {
			if (!on) {
				u.unslot(it.ugid);
			} else if (u.item0 != it.ugid && u.item1 != it.ugid) {
				need(u.row(it).optInt("slotIndex") >= 0, 3007);
				need(u.item0 == 0 || u.item1 == 0, 3001);
				if (u.item0 == 0) {
					u.item0 = it.ugid;
				} else {
					u.item1 = it.ugid;
				}
			}
		} else if (on) {
			need(u.level() >= u.row(it).optInt("needLevel"), 3003);
			Item old = u.worn(u.row(it).optInt("position"));
			if (old != null) {
				old.worn = false;
			}
			it.worn = true;
		} else {
			it.worn = false;
		}
		return json("ugid", it.ugid);
	}

	private JSONObject mail(User u, long id) {
		for (JSONObject m : u.mails) {
			if (m.optLong("mailid") == id) {
				return m;
			}
		}
		throw new Fail(3008);
	}

	private JSONObject takeAttachment(User u, JSONObject mail) throws JSONException {
		JSONObject at = mail.getJSONObject("attachment");
		need(at.length() > 0, 3008);
		String[] keys = { "equips", "weapons", "items" };
		int places = 0;
		for (int k = 0; k < 3; k++) {
			JSONArray list = at.optJSONArray(keys[k]);
			for (int i = 0; list != null && i < list.length(); i++) {
				places += u.places(k + 1, list.getJSONObject(i).getInt("id"), list.getJSONObject(i).getInt("amount"));
			}
		}
		u.room(places);
		JSONObject goods = new JSONObject();
		for (int k = 0; k < 3; k++) {
			JSONArray list = at.optJSONArray(keys[k]);
			List<JSONObject> got = new ArrayList<JSONObject>();
			for (int i = 0; list != null && i < list.length(); i++) {
				int id = list.getJSONObject(i).getInt("id"), amount = list.getJSONObject(i).getInt("amount");
				for (int n = 0; n < (k == 2 ? 1 : amount); n++) {
					Item it = u.add(k + 1, id, k == 2 ? amount : 1);
					got.add(json("id", id, "ugid", it.ugid, "gs", u.gs(it), "count", it.count));
				}
			}
			goods.put(keys[k], array(got));
		}
		u.coins += at.optInt("golds");
		u.crystals += at.optInt("crystals");
		u.mails.remove(mail);
		return json("mailid", mail.getLong("mailid"), "goods", goods);
	}

	/** Users ordered by a rank value: gs, todayWin, dailyWin or totalWin. */
	private List<User> ordered(final String key) {
		List<User> list = new ArrayList<User>(s.users.values());
		list.sort((a, b) -> {
			int d = value(b, key) - value(a, key);
			return d != 0 ? d : Long.compare(a.id, b.id);
		});
		return list;
	}

	private static int value(User u, String key) {
		return key.equals("gs") ? u.battleScore() : key.equals("todayWin") ? u.todayWin : key.equals("dailyWin") ? u.dailyWin : u.totalWin;
	}

	private JSONObject rankJson(User u, int rank, String key) {
		return json("userid", u.id, "rank", rank, "gender", u.gender, "userName", u.name, "userLevel", u.level(), key, value(u, key));
	}

	private JSONObject ranks(User u, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		List<User> all = ordered(key);
		for (int i = 0; i < all.size() && i < 50; i++) {
			list.add(rankJson(all.get(i), i + 1, key));
		}
		return json("ranks", array(list), "mine", rankJson(u, all.indexOf(u) + 1, key));
	}

	/** The player's own yesterday entry with its cfg_rank_reward (type 1) reward and state. */
	private JSONObject daily(User u) {
		int rank = ordered("dailyWin").indexOf(u) + 1;
		JSONObject mine = GameServer.with(rankJson(u, rank, "dailyWin"), "state", 0, "coins", 0, "crystals", 0);
		for (JSONObject r : s.rows("cfg_rank_reward")) {
			if (r.optInt("type") == 1 && rank >= r.optInt("rankMin") && rank <= r.optInt("rankMax")) {
				GameServer.with(mine, "state", u.dailyState == 2 ? 2 : 1, "coins", r.optInt("coins"), "crystals", r.optInt("crystals"));
			}
		}
		return mine;
	}

	/** The purchase data (the store's JSON: productId, purchaseToken) grants its pack once. */
	private JSONObject verify(User u, JSONObject data) throws JSONException {
		String product = data.getString("productId"), token = data.optString("purchaseToken", data.optString("token"));
		String base = product.replace("_ex", "");
		int type = 3, amount = 0, n = base.isEmpty() ? 0 : base.charAt(base.length() - 1) - '1';
		double price = 4.99;
		if (base.startsWith("newcoin") && n >= 0 && n < 5) {
			type = 1;
			amount = COIN_PACKS[n];
			price = PRICES[n];
		} else if (base.startsWith("newcrystal") && n >= 0 && n < 5) {
			type = 2;
			amount = CRYSTAL_PACKS[n];
			price = PRICES[n];
		} else {
			need(product.equals(GIFT_PRODUCT), 1003);
			amount = 300;
		}
		if (u.purchaseTokens.add(token)) {
			if (type == 1) {
				u.coins += amount;
			} else {
				u.crystals += amount;
			}
			if (type == 3) {
				u.coins += 20000;
			}
		}
		return json("purchaseData", array(List.of(json("productId", product, "type", type, "amount", amount, "token", token, "price", price))));
	}
}
