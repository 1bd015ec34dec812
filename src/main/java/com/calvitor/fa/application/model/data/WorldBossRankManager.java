/*
 * Caches the world boss ranking, meaning the player's own entry plus the other ranked entries, and
 * turns world boss RPC responses into cached state and reward windows. Requests go out through
 * RpcClient's rpcWorldBoss calls, and their responses come back into parseWorldBossRpcResponse,
 * which branches on the command name. A rank load records the load time used for throttling, the
 * activity id used by the reward and detail requests, and the player's own entry. The reward
 * branches read that entry with no null check, so a rank load must come first. The reward-list
 * response stores a GiftBoxBean that the later claim response matches against to add items to the
 * local package.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.widgetbean.EquipmentInfo;
import com.calvitor.fa.application.model.widgetbean.GiftBoxBean;
import com.calvitor.fa.application.model.widgetbean.WorldBossRankInfo;
import com.calvitor.fa.application.ui.window.GiftBoxWindow;
import com.calvitor.fa.application.ui.window.GiftDetailWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldBossRankManager extends BaseDataManager{

	
	//世界boss 排行榜数据
	private WorldBossRankInfo myWorldBossRankInfo;
	/**
	 * Entries for other players, replaced wholesale on each rank load; while it is empty, every
	 * send request reloads.
	 */
	private List<WorldBossRankInfo> worldBossRankInfoList;
	
	//判断是否 需要加载世界boss的的排行榜数据
	//每次加载之和，记录下时间，当超过刷新时间，重新载入排行榜信息
	private long sendLoadWorldBossRankTime;
	/**
	 * Interval in seconds; isCdTimeEnd compares it against elapsed milliseconds divided by 1000.
	 */
	private final long WORLD_BOSS_RANK_REFRESH_TIME = 10;

	/**
	 * Activity id from "newAid" in the latest rank response; reward and detail requests use it,
	 * while rank loads use the boss manager's activity id instead.
	 */
	private int rankAid;
	
	private boolean isServerGiftShow;
	
	/**
	 * Target of the last detail request; the detail response carries no lookup key of its own, so
	 * this id selects which cached entry it fills.
	 */
	private long checkGiftDetialUserId;
	
	//用于判断玩家是否刚开宝箱，当玩家刚开宝箱，服务器的giftShow 标注尚未更新，需加此flag进行提示
	private boolean giftRewardFlag;

	/**
	 * Set by the reward-list response and dereferenced by the claim response, so the reward list
	 * must be loaded before a claim is parsed.
	 */
	private GiftBoxBean giftBoxBean;
	
	public WorldBossRankManager() {
		worldBossRankInfoList = new ArrayList<WorldBossRankInfo>();
	}
	
	public void parseWorldBossRpcResponse(RpcClient.RpcCall response) throws JSONException{
		JSONObject responseResult = (JSONObject)response.result;
		LogUtil.d("WorldBoss",responseResult);
		if (response.command.equals("Rank.loadWorldBossRankListNew")) {
			// The list is cleared before parsing, so a missing JSON key that throws midway leaves
			// it partly filled.
			worldBossRankInfoList.clear();
			sendLoadWorldBossRankTime = RpcClient.getInstance().getCurrTimeMillis();
			rankAid = responseResult.getInt("newAid");
			
			//myRank
			JSONObject mineInfo = responseResult.getJSONObject("mine");
			myWorldBossRankInfo = getDetialWorldBossRankInfoByJson(mineInfo);
			
			//otherRank
			JSONArray rankJsonArray = responseResult.getJSONArray("others");
			for (int i = 0; i < rankJsonArray.length(); i++) {
				JSONObject rankObject = rankJsonArray.getJSONObject(i);
				worldBossRankInfoList.add(getWorldBossRankInfoByJson(rankObject));
			}
			// Any value other than 1 reads as false.
			isServerGiftShow = (responseResult.getInt("giftShow") == 1 ? true : false);
			
			//状态刷新，则重置奖励标签
			if (myWorldBossRankInfo.getState() != 1) {
				resetGiftRewardFlag();
			} 
			
			
			setRefreshViewFlagOn();
		}else if (response.command.equals("Rank.getWorldBossRewardDetail")) {
			
			WorldBossRankInfo worldBossRankInfo = null;
			
			// An id found neither in the own entry nor in the cached list leaves the response
			// ignored and shows no window.
			if (checkGiftDetialUserId == myWorldBossRankInfo.getUserid()) {
				worldBossRankInfo = myWorldBossRankInfo;
			} else {
				worldBossRankInfo = findWorldBossRankInfoFromListByUserId(checkGiftDetialUserId);
			}
			
			if (worldBossRankInfo != null) {
				parseRewardInfo(responseResult,worldBossRankInfo);
				showGiftDetailWindow(worldBossRankInfo);					
			}

		}else if(response.command.equals("Rank.rewardWorldBossBattle")){
			//领取奖励成功
			//状态变为已领取
			myWorldBossRankInfo.setState(2);
			
			//刷新 界面
			setRefreshViewFlagOn();
			
			resetGiftRewardFlag();
			
			//奖励信息
			JSONArray goods = responseResult.getJSONArray("goods");
			// Each returned good is matched by id and type against every entry of the stored box;
			// every matching entry is added with the server's ugid.
			for (int i = 0 ; i < goods.length(); i++) {
				JSONObject good = goods.getJSONObject(i);
				int id = good.getInt("id");
				int ugid = good.getInt("ugid");
				int type = good.getInt("type");
				for (int j = 0;j<giftBoxBean.getEquipmentInfos().size();j++) {
					EquipmentInfo equipmentInfo = giftBoxBean.getEquipmentInfos().get(j);
					if(equipmentInfo.getObjectid() == id
							&& equipmentInfo.getObjectType() == type){
						addLocalReward(equipmentInfo,ugid);
					}
				}
			}
			// Reloads the ranking after a claim so that states come from the server again.
			RpcClient.getInstance().rpcWorldBoss.loadWorldBossRankList(UserInfo.getInstance().getUserId(),getBossStateAid());			
		}
		else if(response.command.equals("Rank.loadWorldBossRewardList"))
		{
			//领取宝箱奖励（新）
			
			//创建GiftBoxBean对象，用于保存已获奖励
			GiftBoxBean giftBoxBean = new GiftBoxBean();
			
			int getCrystal = responseResult.getInt("crystals");
			int boxid = responseResult.getInt("boxid");
			giftBoxBean.setCrystalNum(getCrystal);
			giftBoxBean.setBoxid(boxid);
			JSONArray goods = responseResult.getJSONArray("goods");
			for (int i = 0 ; i < goods.length() ; i++) {
				JSONObject good = goods.getJSONObject(i);
				int type = good.getInt("type");
				int id = good.getInt("id");
				int amount = good.getInt("amount");
				EquipmentInfo equipmentInfo = new EquipmentInfo(type, id, amount);
				giftBoxBean.getEquipmentInfos().add(equipmentInfo);
			}
			//将奖励同步到本地
			myWorldBossRankInfo.setEquipmentInfoList(giftBoxBean.getEquipmentInfos());
			
			GiftDetailWindow giftDetailWindow = (GiftDetailWindow) WindowFactory.getWindow("GiftDetailWindow");
			
			giftDetailWindow.setGiftDetailData(myWorldBossRankInfo,giftBoxBean);
			// Kept so that the later claim response can match its goods against this box.
			this.giftBoxBean = giftBoxBean;
			
			HUB.getCurrWindowManager().pushWindow(giftDetailWindow);

		}
	}
	
	private void showGiftDetailWindow(WorldBossRankInfo worldBossRankInfo){
		GiftDetailWindow giftDetailWindow = (GiftDetailWindow) WindowFactory.getWindow("GiftDetailWindow");
		giftDetailWindow.setGiftDetailData(worldBossRankInfo);
		HUB.getCurrWindowManager().pushWindow(giftDetailWindow);
	}
	
	public void showGiftBoxWindow(GiftBoxBean giftBoxBean){
		GiftBoxWindow giftBoxWindow = (GiftBoxWindow) WindowFactory.getWindow("GiftBoxWindow");
		giftBoxWindow.setGiftBoxData(giftBoxBean);
		
		HUB.getCurrWindowManager().pushWindow(giftBoxWindow);
	}
	
	private WorldBossRankInfo getDetialWorldBossRankInfoByJson(JSONObject rankObject) throws JSONException{
		WorldBossRankInfo worldBossRankInfo = getWorldBossRankInfoByJson(rankObject);
		worldBossRankInfo.setState(rankObject.getInt("state"));
		return worldBossRankInfo;
	}
	
	/**
	 * Overwrites state with "boxState" and clears the old equipment list first, so repeated detail
	 * requests replace the rewards rather than append to them.
	 */
	private void parseRewardInfo(JSONObject rankObject,WorldBossRankInfo worldBossRankInfo) throws JSONException{
		worldBossRankInfo.setState(rankObject.getInt("boxState"));
		JSONObject rewardJsonObject = rankObject.getJSONObject("reward");
		worldBossRankInfo.setCrystal(rewardJsonObject.getInt("crystals"));
		worldBossRankInfo.getEquipmentInfoList().clear();
		JSONArray goods = rewardJsonObject.getJSONArray("goods");
		for (int i = 0; i<goods.length(); i++) {
			JSONObject goodObject = goods.getJSONObject(i);
			EquipmentInfo equipmentInfo = new EquipmentInfo(goodObject.getInt("type"), goodObject.getInt("id"), goodObject.getInt("amount"));
			worldBossRankInfo.getEquipmentInfoList().add(equipmentInfo);
		}
	}
	
	/**
	 * Every key is required; a missing one throws JSONException and aborts the whole response
	 * parse.
	 */
	private WorldBossRankInfo getWorldBossRankInfoByJson(JSONObject rankObject) throws JSONException{
		WorldBossRankInfo worldBossRankInfo = new WorldBossRankInfo();
		worldBossRankInfo.setUserid(rankObject.getLong("userid"));
		worldBossRankInfo.setHitBlood(rankObject.getInt("hitBlood"));
		worldBossRankInfo.setRank(rankObject.getInt("rank"));
		worldBossRankInfo.setGender(rankObject.getInt("gender"));
		worldBossRankInfo.setUserName(rankObject.getString("userName"));
		worldBossRankInfo.setUserLevel(rankObject.getInt("userLevel"));
		worldBossRankInfo.setState(rankObject.getInt("state"));
		
		return worldBossRankInfo;
		
	}
	
	/**
	 * Example with settingTime 10: 12,000 ms elapsed gives 12 > 10, true; 10,999 ms gives 10
	 * (integer division), false; a time of zero is always false.
	 */
	private boolean isCdTimeEnd(long time, long settingTime){
		if (time != 0) {
			long deltaTime = RpcClient.getInstance().getCurrTimeMillis() - time;
			if (deltaTime/1000 > settingTime) {
				return true;
			}
		}
		return false;
	}

	public List<WorldBossRankInfo> getWorldBossRankInfoList() {
		return worldBossRankInfoList;
	}

	public WorldBossRankInfo getMyWorldBossRankInfo() {
		return myWorldBossRankInfo;
	}
	
	/**
	 * Sends only when nothing is cached or the interval has passed; otherwise the call does
	 * nothing.
	 */
	public void sendloadWorldBossRankListRequest(){
		if (worldBossRankInfoList.size() == 0 ||
				isCdTimeEnd(sendLoadWorldBossRankTime,WORLD_BOSS_RANK_REFRESH_TIME)) {
			RpcClient.getInstance().rpcWorldBoss.loadWorldBossRankList(UserInfo.getInstance().getUserId(),getBossStateAid());
		}
	}
	
	public void sendRewardWorldBossBattleRequest(){
		
		RpcClient.getInstance().rpcWorldBoss.rewardWorldBossBattle(UserInfo.getInstance().getUserId(), getBossListAid());
	}
	
	public void sendGetWorldBossRewardDetailRequest(long userid){
		// The waiting window is keyed by the same command name that the response branch checks.
		HUB.waitingWindowController.startWaitingForRpc("Rank.getWorldBossRewardDetail");
		RpcClient.getInstance().rpcWorldBoss.getWorldBossRewardDetail(UserInfo.getInstance().getUserId(), userid, getBossListAid());
		checkGiftDetialUserId = userid;
	}
	
	/**
	 * Linear scan that returns the first entry with this id, or null.
	 */
	public WorldBossRankInfo findWorldBossRankInfoFromListByUserId(long userId){
		for (int i = 0; i < worldBossRankInfoList.size(); i++) {
			WorldBossRankInfo worldBossRankInfo = worldBossRankInfoList.get(i);
			if (worldBossRankInfo.getUserid() == userId) {
				return worldBossRankInfo;
				
			}
		}
		
		return null;
	}
	
	public void openGiftRewardFlagOn(){
		giftRewardFlag = true;
	}
	
	private void resetGiftRewardFlag(){
		giftRewardFlag = false;
	}
	
	public boolean isHaveGiftReward(){
		// True when the local flag is set, or when the own entry exists with state 1 and the
		// server reports giftShow.
		return (giftRewardFlag || (myWorldBossRankInfo != null && (myWorldBossRankInfo.getState() == 1 && isServerGiftShow())));
	}
	
	/**
	 * 重新加载排行榜及boss状态
	 * 其实 和主动刷新 的接口是通用的
	 */
	public void reloadRankAndBossState(){
		// Both requests are sent between startBatch and endBatch as one batch.
		RpcClient.getInstance().startBatch();
		RpcClient.getInstance().rpcWorldBoss.loadWorldBossRankList(UserInfo.getInstance().getUserId(),getBossStateAid());
		ClientDataManager.getInstance().getWorldBossManager().loadWorldBossState();
		RpcClient.getInstance().endBatch();
	}

	public boolean isServerGiftShow() {
		return isServerGiftShow;
	}
	
	private void addLocalReward(EquipmentInfo equipmentInfo,int ugid) {
		// A ugid of -1 adds nothing; object types other than 1, 2 and 3 are also skipped.
		if (ugid != -1) {
			PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
			
			// 装备
			if (equipmentInfo.getObjectType() == 1)                    
			{
				packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(equipmentInfo.getObjectid(),1,0,
						ugid,ConfigManager.getInstance().getEquipmentDurability(equipmentInfo.getObjectid()),equipmentInfo.getAmount()));
			}
			// 武器
			else if (equipmentInfo.getObjectType() == 2)
			{
				packageManager.addEquipment(ConfigManager.getInstance().getWeaponById(equipmentInfo.getObjectid(),1,0,
						ugid,ConfigManager.getInstance().getWeaponDurability(equipmentInfo.getObjectid()),equipmentInfo.getAmount()));
			}
			// 战斗道具
			else if (equipmentInfo.getObjectType() == 3)
			{

				packageManager.addItem(ConfigManager.getInstance().getBattleItemById(equipmentInfo.getObjectid(),0,
						ugid,equipmentInfo.getAmount()));

			}
		}
	}
	
	/**
	 * Returns the id from the last rank response, which is zero until a rank load has been parsed.
	 */
	public int getBossListAid(){
		return rankAid;
	}
	
	
	public int getBossStateAid(){
		return ClientDataManager.getInstance().getWorldBossManager().getWorldBossActivityAId();
		
	}
}
