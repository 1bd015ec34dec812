/*
 * Feeds RankManager one reply per rank command and checks that each fills its own RankType list
 * with the right value field. The mine entry becomes getMyRank, and yesterday's reward state
 * drives the reward and hall hint flags. Equipment detail JSON becomes Weapon models. reply()
 * builds two ranks, user 3 first with 40 and user 7 second with 30, plus a mine entry for 7.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.model.equipment.Weapon;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankManagerTest {

	/**
	 * Returns the object left open, so the caller adds any more fields and the closing brace.
	 */
	private static String entry(long userid, int rank, String key, int value) {
		return "{\"userid\":" + userid + ",\"rank\":" + rank + ",\"gender\":1,\"userName\":\"P" + userid
				+ "\",\"userLevel\":9,\"" + key + "\":" + value;
	}

	/**
	 * The two rank entries are closed at once. Mine is closed after mineExtra, and the last brace
	 * ends the reply.
	 */
	private static String reply(String key, String mineExtra) {
		return "{\"ranks\":[" + entry(3, 1, key, 40) + "}," + entry(7, 2, key, 30) + "}],\"mine\":"
				+ entry(7, 2, key, 30) + mineExtra + "}}";
	}

	@Test
	public void eachListReplyFillsItsOwnList() throws Exception {
		DataFixture.setUp();
		RankManager rankManager = new RankManager();
		rankManager.parseRankRpcResponse(DataFixture.call("Rank.loadTodayWinRankList", reply("todayWin", "")));
		rankManager.parseRankRpcResponse(DataFixture.call("Rank.loadTotalWinRankList", reply("totalWin", "")));
		rankManager.parseRankRpcResponse(DataFixture.call("Rank.loadGSRankList", reply("gs", "")));
		assertFalse(rankManager.isHaveYesterdayReward());
		rankManager.parseRankRpcResponse(DataFixture.call("Rank.loadYesterdayWinRankList",
				reply("dailyWin", ",\"state\":1,\"coins\":500,\"crystals\":10")));

		assertEquals(40, rankManager.getRankList(RankType.Today).get(0).getTodayWin());
		assertEquals(40, rankManager.getRankList(RankType.History).get(0).getTotalWin());
		assertEquals(40, rankManager.getRankList(RankType.Equipment).get(0).getGs());
		RankUserInfo second = rankManager.getRankList(RankType.YesterDay).get(1);
		assertEquals("P7", second.getUserName());
		assertEquals(30, second.getDailyWin());
		// Only dailyWin was set on yesterday's list, so todayWin stays 0.
		assertEquals(0, second.getTodayWin());
		assertEquals(2, rankManager.getMyRank(RankType.Equipment).getRank());

		RankUserInfo mine = rankManager.getMyRank(RankType.YesterDay);
		// State 1 in mine reads as CAN_REWARD, and the coins come from the same entry.
		assertEquals(RankUserInfo.CAN_REWARD, mine.getState());
		assertEquals(500, mine.getCoins());
		assertTrue(rankManager.isHaveYesterdayReward() && rankManager.isRefreshHallEquipmentHint());
		// The hint flag is reset first, so the check after finishYesterdayReward shows that call
		// setting it again.
		rankManager.resetRefreshHallEquipmentHintFlag();
		rankManager.finishYesterdayReward();
		// The same mine object is changed in place to ALREADY_REWARD.
		assertEquals(RankUserInfo.ALREADY_REWARD, mine.getState());
		assertFalse(rankManager.isHaveYesterdayReward());
		assertTrue(rankManager.isRefreshHallEquipmentHint());

		rankManager.loadEquipmentDetail(new JSONArray(
				"[{\"id\":73,\"ugid\":9,\"position\":1,\"strength\":2,\"endurance\":50,\"gs\":60}]"));
		// Loading the equipment detail turns on the detail view's refresh flag.
		assertTrue(rankManager.isRefreaseEquipmentDetailViewFlagOn());
		assertTrue(rankManager.getEquipmentModeList().get(0) instanceof Weapon);
	}
}
