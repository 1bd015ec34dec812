/*
 * Tracks the lock, unlock and pass state and the cooldown of each PVE stage. The constructor fills
 * the list from the bundled pvemap config with every stage locked and no cooldown. A
 * "BossBattle.loadPveLevelUnlockInfo" response then overwrites state and cooldown per server lid,
 * and passing a stage marks it passed and unlocks its successors from cfg_mob_npc_unlock. The
 * current stage id lives in LoadBattleUtil's room info: sendPVEBattleRequest writes it, and
 * sendGetPveStageInfoRequest and updatePveStageCdTime read it, so they act on the stage last sent.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayNormalPVERequest;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.widgetbean.PVEMapStageInfo;
import com.calvitor.fa.application.ui.widget.MapStageWidget;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.config.table.MobNpcUnlock;
import com.calvitor.fa.statistics.UMGameAgentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVEStageManager extends BaseDataManager {
	public static final int LOCK_PVE_STAGE = 0;
	public static final int UNLOCK_PVE_STAGE = 1;
	public static final int PASS_PVE_STAGE = 2;
	/**
	 * Stage ids above 100 take the battle-request path and one level-id formula; ids of 100 or
	 * less take the other.
	 */
	private final int BIG_SMALL_STAGE_PART = 100;
	/**
	 * The ten boss ids are the only values isBigStage accepts; the tens digit groups a boss and
	 * the units digit is 1 or 2.
	 */
	public static final int BOAR_BOSS_1 = 11;
	public static final int BOAR_BOSS_2 = 12;
	public static final int OGRE_BOSS_1 = 21;
	public static final int OGRE_BOSS_2 = 22;
	public static final int SNOWMAN_BOSS_1 = 31;
	public static final int SNOWMAN_BOSS_2 = 32;
	public static final int TANK_BOSS_1 = 41;
	public static final int TANK_BOSS_2 = 42;
	public static final int PROPERTY_BOSS_1 = 51;
	public static final int PROPERTY_BOSS_2 = 52;

	/**
	 * Order follows the config's linePoints, and lookups scan it linearly.
	 */
	private List<PVEMapStageInfo> pveStageInfos;
	/**
	 * Holds the last lids array received, kept after parsing.
	 */
	private JSONArray serverLevelInfo;

	public PVEStageManager() {
		pveStageInfos = new ArrayList<PVEMapStageInfo>();
		initPveStageInfosFromParseMapConfig();
	}

	public void parsePveStageRpcResponse(RpcClient.RpcCall response) throws JSONException {
		JSONObject responseResult = (JSONObject) response.result;
		// Responses to any other command are ignored and leave the view flag untouched.
		if (response.command.equals("BossBattle.loadPveLevelUnlockInfo")) {
			serverLevelInfo = responseResult.getJSONArray("lids");
			parsePVEStageInfo(serverLevelInfo);
			setRefreshViewFlagOn();
		}
	}

	/**
	 * <pre>
	 * lids = [{
	 * 				lid: 1                 //PVE关卡id
	 * 				state: 1               //0未解锁,1已解锁,2已通关
	 * 				cdTime: 0              //cd时间
	 * 			}]
	 * </pre>
	 * */
	private void parsePVEStageInfo(JSONArray pveLevelArray) throws JSONException {
		for (int i = 0; i < pveLevelArray.length(); i++) {
			JSONObject pveLevel = pveLevelArray.getJSONObject(i);
			int pveId = pveLevel.getInt("lid");
			int pveState = pveLevel.getInt("state");
			// The server value is read as a double, narrowed to float, then truncated to long when
			// stored.
			float cdTime = (float) pveLevel.getDouble("cdTime");
			// Each lid must match a stage built from config, since the result is used without a
			// null check.
			PVEMapStageInfo startPveMapStageInfo = findMapStageInfoById(pveId);
			startPveMapStageInfo.setPveStageInfo(pveId, pveState,(long)cdTime);
		}
	}

	public List<PVEMapStageInfo> getPveStageInfos() {
		return pveStageInfos;
	}

	public void sendPVEBattleRequest(int stageId) {
		// Guide arrows and indicators are hidden only while the guide is active, before leaving
		// the map.
		if(GuideManager.getInstance().getGuideFlag()){
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
		}
		// Battle and room info are shared objects updated in place, so the stage id set here is
		// what getCurrentStageId later returns.
		LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
		battleInfo.setMapId(stageId);
		battleInfo.setBattleType(BattleInitializerFactory.BattleType.NetBattle);
		battleInfo.setBattleMode(BattleModel.BattleMode.PVE_MODE);
		battleInfo.setLandformMode(BattleModel.LandformMode.CANNOT_DESTORY_LAND_MODE);

		LoadBattleUtil.RoomInfo roomInfo = LoadBattleUtil.getInstance().getRoomInfo();
		roomInfo.setStageId(stageId);
		// The analytics start is recorded for both branches, before the stage id decides the path.
		UMGameAgentManager.startLevel(getCurrentLevelId(stageId));
		// For example 203 sends a play request at once, while 11 only opens the chooser window.
		if(stageId > BIG_SMALL_STAGE_PART){
			// The loading wait starts before the request is queued, so the waiting window is up
			// when GameLoadingResponseHandler runs.
			HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
			UserPlayNormalPVERequest request = new UserPlayNormalPVERequest(
					UserInfo.getInstance().getUserId(), stageId);
			RequestResponseManager.getInstance().addRequest(request);
			LoadBattleUtil.getInstance().startQuestBattle(Constants.EntryType.playNow);
		}else{
			HUB.getCurrWindowManager().pushWindow("PVPChooseWindow");
		}

	}

	/**
	 * 仅大关卡才需要获取PVE中的关卡信息
	 * */
	public void sendGetPveStageInfoRequest() {
		// Uses the stage id stored by the last sendPVEBattleRequest, so that call must come first.
		int mapId = getCurrentStageId();
		if (isBigStage(mapId)) {
			RpcClient.getInstance().level.sendGetPveLevelInfoRequest(UserInfo.getInstance().getUserId(), mapId);
		}
	}

	private boolean isBigStage(int mapId) {
		return mapId == BOAR_BOSS_1 || mapId == BOAR_BOSS_2 || mapId == OGRE_BOSS_1 || mapId == OGRE_BOSS_2|| mapId == SNOWMAN_BOSS_1
				|| mapId == SNOWMAN_BOSS_2 || mapId == TANK_BOSS_1 || mapId == TANK_BOSS_2 || mapId == PROPERTY_BOSS_1
				|| mapId == PROPERTY_BOSS_2;
	}

	private String getCurrentLevelId(int stageId){
		int  temLevelId = 0;
		if(stageId > BIG_SMALL_STAGE_PART){
			// Example: 203 gives (2 - 1) * 10 + 3 = 13.
			temLevelId = (((stageId / BIG_SMALL_STAGE_PART) -1) * 10 + (stageId % BIG_SMALL_STAGE_PART));
		}else{
			// Example: 12 gives 50 + 1 * 2 + 2 = 54, and 52 gives 50 + 5 * 2 + 2 = 62.
			temLevelId = (50 + (stageId / 10) * 2 + (stageId % 10));
		}
		return String.valueOf(temLevelId);
	}
	private int getCurrentStageId() {
		return LoadBattleUtil.getInstance().getRoomInfo().getStageId();
	}

	public void initPveStageInfosFromParseMapConfig() {
		// Read synchronously from the constructor, so the file must be present before the manager
		// is created.
		String jsonString = HUB.fileManager.FileHandle("ui/pvemap/pvemap").readString();
		try {
			JSONObject allObject = new JSONObject(jsonString);
			// Only the first map's points are used.
			JSONArray linePoints = allObject.getJSONArray("maps").getJSONObject(0).getJSONArray("linePoints");
			for (int i = 0; i < linePoints.length(); i++) {
				JSONObject point = linePoints.getJSONObject(i);
				String name = point.getString("name");
				int mapid = point.getInt("map_id");
				// Points named "0" get no state entry, although parseMapsConfig still builds
				// widgets for them.
				if (!name.equals("0")) {
					// Every stage starts locked with zero cooldown until the server response
					// replaces these values.
					PVEMapStageInfo stageInfo = new PVEMapStageInfo(mapid, LOCK_PVE_STAGE, 0L);
					pveStageInfos.add(stageInfo);
				}
			}
		} catch (JSONException e) {
			// The error is uploaded and then rethrown unchecked, so a malformed config makes
			// construction fail.
			RpcClient.getInstance().message.uploadClientException(e , null);
			throw new RuntimeException("ReadMapConfig Error", e);
		}

	}

	/**
	 * Builds one non-touchable widget per point of the given JSON, including points named "0",
	 * with position, level and predecessor ids.
	 */
	public ArrayList<MapStageWidget> parseMapsConfig(String jsonString) {
		ArrayList<MapStageWidget> mapLevelWidgets = new ArrayList<MapStageWidget>();
		try {
			JSONObject allObject = new JSONObject(jsonString);
			JSONArray mapArray = allObject.getJSONArray("maps");
			JSONObject mapObject = mapArray.getJSONObject(0);
			JSONArray linePoints = mapObject.getJSONArray("linePoints");
			for (int i = 0; i < linePoints.length(); i++) {
				JSONObject point = linePoints.getJSONObject(i);
				String name = point.getString("name");
				int row = point.getInt("x");
				int line = point.getInt("y");
				int level = point.getInt("level");
				int stageId = point.getInt("map_id");
				JSONArray jsonPrePoint = point.getJSONArray("pre_point");
				int[] prePoint;
				// pre_point holds one or two ids; when the second entry is null only the first is
				// kept.
				if (jsonPrePoint.isNull(1)) {
					prePoint = new int[] { jsonPrePoint.getInt(0) };
				} else {
					prePoint = new int[] { jsonPrePoint.getInt(0), jsonPrePoint.getInt(1) };
				}
				MapStageWidget levelWidget = new MapStageWidget(stageId, name, row, line, prePoint, level);
				levelWidget.isTouchable(false);
				mapLevelWidgets.add(levelWidget);
			}
		} catch (JSONException e) {
			RpcClient.getInstance().message.uploadClientException(e , null);
			throw new RuntimeException("ReadMapConfig Error", e);
		}
		return mapLevelWidgets;
	}

	public void passStageByPveStageId(int stageId) {
		// The stage id must be in the list, because the result is used without a null check.
		PVEMapStageInfo pveStageInfo = findMapStageInfoById(stageId);
		pveStageInfo.setPveState(PASS_PVE_STAGE);
		// Successor ids come from config; any successor with no entry in the list is skipped
		// below.
		int[] nextStageId = findNextPveStageInfoByMapId(pveStageInfo.getPveId());
		for (int i = 0; i < nextStageId.length; i++) {
			PVEMapStageInfo nextPveStageInfo = findMapStageInfoById(nextStageId[i]);
			if (nextPveStageInfo != null)
				nextPveStageInfo.setPveState(UNLOCK_PVE_STAGE);
		}
		setRefreshViewFlagOn();
		// The refresh flag is raised before the analytics finish event, using the same level-id
		// mapping as the start event.
		UMGameAgentManager.finishLevel(getCurrentLevelId(stageId));
	}

	public void failPassStageByPveStageId(int stageId) {
		UMGameAgentManager.failLevel(getCurrentLevelId(stageId));
	}
	/**
	 * 找到下一个pve关卡的ids
	 * */
	private int[]  findNextPveStageInfoByMapId(int pveId){
		// The config entry for this id must exist, and every part of its next-lid string must
		// parse as an int.
		MobNpcUnlock mobNpcUnlock = (MobNpcUnlock) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_npc_unlock", pveId);
		String nextLids = mobNpcUnlock.getNextLid();
		int  levelId[];
		// Example: "201;202" gives [201, 202], while "301" gives [301].
		if(nextLids.indexOf(";") != -1){
			String[] lids = StringUtil.split(nextLids, ";");
			 levelId = new int[lids.length];
            for (int i = 0; i < lids.length; i++) {
				levelId[i] = Integer.parseInt(lids[i]);
			}
		}else{
			 levelId = new int[] { Integer.parseInt(nextLids) };
		}

		return levelId;
	}

	/**
	 * Returns the first stage with a matching id, or null when none matches.
	 */
	public PVEMapStageInfo findMapStageInfoById(int mapId) {
		PVEMapStageInfo pveStageInfo;
		for (int i = 0; i < pveStageInfos.size(); i++) {
			pveStageInfo = pveStageInfos.get(i);
			if (pveStageInfo.getPveId() == mapId) {
				return pveStageInfo;
			}
		}
		return null;
	}


	public void updatePveStageCdTime(float  cdTime){
		int mapId = getCurrentStageId();
		// Cooldown is stored only for boss stages, but the refresh flag is raised either way.
		if (isBigStage(mapId)) {
			PVEMapStageInfo pveInfo = findMapStageInfoById(mapId);
			pveInfo.setCdTime((long)cdTime);
		}
		setRefreshViewFlagOn();
	}
}
