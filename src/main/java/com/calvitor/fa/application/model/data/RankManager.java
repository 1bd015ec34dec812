/*
 * Keeps the four rank lists and the player's own entry in each, filled from the Rank RPC replies,
 * plus the worn equipment of one ranked player and whether yesterday's reward waits.
 * sendLoadRankListRequest asks for a list, and parseRankRpcResponse, given the reply, picks the
 * list and the score field from the command name. One list of each type is made up front and
 * refilled in place. Three flags tell views to redraw: the base refresh flag for the lists, one
 * for the equipment detail view, and one for the hall's hint, which every change of the reward
 * flag raises; each is cleared by its own reset call.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.widgetbean.RankUserInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.item.AbstractItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rank lists (today's and yesterday's wins, total wins, gear score), each with the player's
 * own entry, the equipment of a ranked player, and the reward for yesterday's wins. The base
 * refresh flag is the rank window's.
 */
public class RankManager extends BaseDataManager
{
	public enum RankType
	{
		Today, YesterDay, History, Equipment
	}

	/**
	 * Made with an empty list for each type in the constructor and only ever refilled in place, so
	 * getRankList never returns null and a view holding a list sees each reload.
	 */
	private HashMap<RankType, List<RankUserInfo>> rankLists = new HashMap<RankType, List<RankUserInfo>>();
	/**
	 * Filled only as replies arrive; a type not loaded yet maps to null.
	 */
	private HashMap<RankType, RankUserInfo> myRanks = new HashMap<RankType, RankUserInfo>();

	private List<AbstractItem> equipmentModeList = new ArrayList<AbstractItem>();
	private RankUserInfo detailRank;
	/**
	 * Raised by loadEquipmentDetail and cleared by resetRefreaseEquipmentDetailViewFlag; kept
	 * apart from the base refresh flag, so a detail reply does not redraw the lists.
	 */
	private boolean refreaseEquipmentDetailViewFlag;

	private boolean haveYesterdayRewardFlag;
	/**
	 * Raised by every call of setHaveYesterdayReward, even when the reward flag keeps its value.
	 */
	private boolean refreshHallEquipmentHintFlag;

	public RankManager()
	{
		for (RankType type : RankType.values())
			rankLists.put(type, new ArrayList<RankUserInfo>());
	}

	/**
	 * Each list reply holds "ranks" and the player's own entry "mine"; yesterday's "mine" also
	 * holds the reward (state, coins, crystals).
	 */
	public void parseRankRpcResponse(RpcClient.RpcCall call) throws JSONException
	{
		JSONObject json = (JSONObject) call.result;
		RankType type;
		String valueKey;
		// Any command other than the three win lists is taken as the gear-score list, read from
		// "gs".
		if (call.command.equals("Rank.loadTodayWinRankList"))
		{
			type = RankType.Today;
			valueKey = "todayWin";
		}
		else if (call.command.equals("Rank.loadYesterdayWinRankList"))
		{
			type = RankType.YesterDay;
			valueKey = "dailyWin";
		}
		else if (call.command.equals("Rank.loadTotalWinRankList"))
		{
			type = RankType.History;
			valueKey = "totalWin";
		}
		else
		{
			type = RankType.Equipment;
			valueKey = "gs";
		}
		List<RankUserInfo> list = rankLists.get(type);
		list.clear();
		JSONArray ranks = json.getJSONArray("ranks");
		for (int i = 0; i < ranks.length(); i++)
			list.add(parseRankUserInfo(ranks.getJSONObject(i), valueKey));
		JSONObject mineJson = json.getJSONObject("mine");
		RankUserInfo mine = parseRankUserInfo(mineJson, valueKey);
		// Only yesterday's entry carries the reward; the flag is on only while the state is
		// CAN_REWARD, so reloading after a claim turns it off.
		if (type == RankType.YesterDay)
		{
			mine.setState(mineJson.getInt("state"));
			mine.setCoins(mineJson.getInt("coins"));
			mine.setCrystal(mineJson.getInt("crystals"));
			setHaveYesterdayReward(mine.getState() == RankUserInfo.CAN_REWARD);
		}
		myRanks.put(type, mine);
		setRefreshViewFlagOn();
	}

	private RankUserInfo parseRankUserInfo(JSONObject json, String valueKey) throws JSONException
	{
		RankUserInfo info = new RankUserInfo();
		info.setUserid(json.getLong("userid"));
		info.setRank(json.getInt("rank"));
		info.setGender(json.getInt("gender"));
		info.setUserName(json.getString("userName"));
		info.setUserLevel(json.getInt("userLevel"));
		// The value key picks both the JSON field and the setter; e.g. "dailyWin" fills only
		// dailyWin on the entry.
		int value = json.getInt(valueKey);
		if (valueKey.equals("todayWin"))
			info.setTodayWin(value);
		else if (valueKey.equals("dailyWin"))
			info.setDailyWin(value);
		else if (valueKey.equals("totalWin"))
			info.setTotalWin(value);
		else
			info.setGs(value);
		return info;
	}

	public List<RankUserInfo> getRankList(RankType type)
	{
		return rankLists.get(type);
	}

	/**
	 * The player's own entry in the list, null before the list is loaded.
	 */
	public RankUserInfo getMyRank(RankType type)
	{
		return myRanks.get(type);
	}

	public void sendLoadRankListRequest(RankType type)
	{
		long userId = UserInfo.getInstance().getUserId();
		switch (type)
		{
		case Today:
			RpcClient.getInstance().rank.loadTodayWinRankList(userId);
			break;
		case YesterDay:
			RpcClient.getInstance().rank.loadYesterdayWinRankList(userId);
			break;
		case History:
			RpcClient.getInstance().rank.loadTotalWinRankList(userId);
			break;
		// Equipment, the gear-score list.
		default:
			RpcClient.getInstance().rank.loadGSRankList(userId);
			break;
		}
	}

	public void sendGetEquipmentDetailsRequest(long userid)
	{
		// The waiting window is started under the command name before the call goes out.
		HUB.waitingWindowController.startWaitingForRpc("Rank.getEquipmentDetails");
		RpcClient.getInstance().rank.getEquipmentDetails(UserInfo.getInstance().getUserId(), userid);
	}

	/**
	 * The worn pieces of the player whose details were asked for, in the package's equipment
	 * shape.
	 */
	public void loadEquipmentDetail(JSONArray details) throws JSONException
	{
		equipmentModeList.clear();
		for (int i = 0; i < details.length(); i++)
			equipmentModeList.add(PackageManager.parseEquipment(details.getJSONObject(i), 1));
		refreaseEquipmentDetailViewFlag = true;
	}

	public List<AbstractItem> getEquipmentModeList()
	{
		return equipmentModeList;
	}

	public void setDetailRank(RankUserInfo detailRank)
	{
		this.detailRank = detailRank;
	}

	public RankUserInfo getDetailRank()
	{
		return detailRank;
	}

	public boolean isRefreaseEquipmentDetailViewFlagOn()
	{
		return refreaseEquipmentDetailViewFlag;
	}

	public void resetRefreaseEquipmentDetailViewFlag()
	{
		refreaseEquipmentDetailViewFlag = false;
	}

	/**
	 * Claims yesterday's reward; the rank window calls finishYesterdayReward on the reply.
	 */
	public void sendRewardDailyWinRequest()
	{
		HUB.waitingWindowController.startWaitingForRpc("Rank.rewardDailyWin");
		RpcClient.getInstance().rank.rewardDailyWin(UserInfo.getInstance().getUserId());
	}

	public void finishYesterdayReward()
	{
		RankUserInfo mine = myRanks.get(RankType.YesterDay);
		// Null when yesterday's list was never loaded; the reward flag is cleared anyway.
		if (mine != null)
			mine.setState(RankUserInfo.ALREADY_REWARD);
		setHaveYesterdayReward(false);
		setRefreshViewFlagOn();
	}

	/**
	 * The server's event flag: a reward for yesterday's wins waits.
	 */
	public void openHaveYesterdayRewardFlag()
	{
		setHaveYesterdayReward(true);
	}

	private void setHaveYesterdayReward(boolean haveReward)
	{
		haveYesterdayRewardFlag = haveReward;
		refreshHallEquipmentHintFlag = true;
	}

	public boolean isHaveYesterdayReward()
	{
		return haveYesterdayRewardFlag;
	}

	public boolean isRefreshHallEquipmentHint()
	{
		return refreshHallEquipmentHintFlag;
	}

	public void resetRefreshHallEquipmentHintFlag()
	{
		refreshHallEquipmentHintFlag = false;
	}
}
