package com.calvitor.fa.server;

import static com.calvitor.fa.server.GameServer.array;
import static com.calvitor.fa.server.GameServer.json;
import static com.calvitor.fa.server.Rpc.need;

import com.calvitor.fa.application.client.rpc.RpcClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The stand-in's one world-boss activity (aid 1): it starts with the server and lasts
 * fa.bossMinutes (60) minutes or until the boss (cfg_mob_info 101) is dead; then every player
 * who hit it may open the treasure box of their damage rank (cfg_treasure_boxs).
 */
class WorldBoss {
	static final int MOB = 101, AID = 1;
	static final long CD = 60000;

	private final GameServer s;
	final long start, end;
	final int hpAll;
	int hp;
	boolean over;

	WorldBoss(GameServer s) {
		this.s = s;
		start = s.startTime;
		end = start + Long.getLong("fa.bossMinutes", 60) * 60000;
		hpAll = s.val("cfg_mob_info", MOB, "hp");
		hp = hpAll;
	}

	int levelId(User u) {
		return s.val("cfg_mob_world_range", u.level(), "levelid");
	}

	int needLevel() {
		for (JSONObject r : s.rows("cfg_mob_world_range")) {
			if (r.optInt("levelid") > 0) {
				return r.optInt("userLevel");
			}
		}
		return 0;
	}

	boolean active() {
		if (!over && (hp <= 0 || System.currentTimeMillis() >= end)) {
			over = true;
			for (User u : ranked()) {
				u.bossBox = 1;
				u.flags |= RpcClient.NOTICE_EVENT_REWARD_WORLD_BOSS;
			}
		}
		return !over;
	}

	/** The refusal for a world-boss command now: 6002 over, 6003 boss dead, 0 none. */
	int refusal() {
		return active() ? 0 : hp <= 0 ? 6003 : 6002;
	}

	float strength(User u) {
		return 1 + u.bossStrength * s.val("cfg_mob_world_related", levelId(u), "attackStrengthRate") / 100f;
	}

	JSONObject state(User u) {
		long now = System.currentTimeMillis();
		return json("levelid", levelId(u), "cdTime", Math.max(0, (u.bossCd - now + 999) / 1000), "mobHpRemain", hp, "mobHpAll", hpAll, "permit",
				active() ? 1 : 0, "mobWeak", 0, "strengthAttack", Math.round((strength(u) - 1) * 100), "strengthCount", u.bossStrength, "needLevel",
				needLevel(), "startTime", start / 1000, "endTime", end / 1000, "prepareTime", start / 1000 - 600, "aid", AID);
	}

	void skipCd(User u) {
		need(refusal() == 0, refusal());
		u.pay(0, s.val("cfg_mob_world_range", u.level(), "useCrystal"));
		u.bossCd = 0;
	}

	JSONObject strengthen(User u) {
		need(refusal() == 0, refusal());
		need(levelId(u) > 0, 1003);
		// each strengthening costs one more step (StrengAttackButton shows (count + 1) x attackUseCrystal)
		u.pay(0, (u.bossStrength + 1) * s.val("cfg_mob_world_related", levelId(u), "attackUseCrystal"));
		u.bossStrength++;
		return json("strengthLevel", u.bossStrength);
	}

	List<User> ranked() {
		List<User> list = new ArrayList<User>();
		for (User u : s.users.values()) {
			if (u.bossDamage > 0) {
				list.add(u);
			}
		}
		list.sort((a, b) -> b.bossDamage - a.bossDamage);
		return list;
	}

	int boxId(User u) {
		int rank = ranked().indexOf(u) + 1;
		for (JSONObject r : s.rows("cfg_treasure_boxs")) {
			if (rank > 0 && rank >= r.optInt("rankMin") && rank <= r.optInt("rankMax")) {
				return r.optInt("bid");
			}
		}
		return 0;
	}

	private List<JSONObject> goods(int bid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : s.rows("cfg_treasure_boxs_reward")) {
			if (r.optInt("bid") == bid) {
				list.add(json("type", r.optInt("type"), "id", r.optInt("objectid"), "amount", r.optInt("amount")));
			}
		}
		return list;
	}

	private JSONObject rankJson(User u) {
		return json("userid", u.id, "hitBlood", u.bossDamage, "rank", ranked().indexOf(u) + 1, "gender", u.gender, "userName", u.name,
				"userLevel", u.level(), "state", boxId(u) > 0 ? u.bossBox : 0);
	}

	JSONObject ranks(User u) {
		active();
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (User o : ranked()) {
			others.add(rankJson(o));
		}
		JSONObject mine = rankJson(u);
		return json("newAid", AID, "mine", mine, "others", array(others), "giftShow", mine.optInt("state") == 1 ? 1 : 0);
	}

	JSONObject detail(User o) {
		int bid = boxId(o);
		return json("boxState", bid > 0 ? o.bossBox : 0, "reward", json("crystals", s.val("cfg_treasure_boxs", bid, "crystals"),
				"goods", array(goods(bid))));
	}

	JSONObject box(User u) {
		int bid = boxId(u);
		return json("crystals", s.val("cfg_treasure_boxs", bid, "crystals"), "boxid", bid, "goods", array(goods(bid)));
	}

	JSONObject reward(User u) {
		int bid = boxId(u);
		need(bid > 0 && u.bossBox == 1, 3008);
		List<JSONObject> goods = goods(bid);
		int places = 0;
		for (JSONObject g : goods) {
			places += u.places(g.optInt("type"), g.optInt("id"), g.optInt("amount"));
		}
		u.room(places);
		List<JSONObject> got = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			got.add(json("id", g.optInt("id"), "type", g.optInt("type"), "ugid", u.add(g.optInt("type"), g.optInt("id"), g.optInt("amount")).ugid));
		}
		u.crystals += s.val("cfg_treasure_boxs", bid, "crystals");
		u.bossBox = 2;
		return json("goods", array(got));
	}
}
