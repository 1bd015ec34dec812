package com.calvitor.fa.application.model.data;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's missions (main and daily, shown by the mission window) and achievements (one per
 * chain, the chain's current stage), from the Mission.* replies and the missions of the RPC event
 * data. The base refresh flag is the mission window's; the achievement window and the hall's
 * achievement star have flags of their own.
 */
public class MissionsManager extends BaseDataManager
{
	private List<MissionData> missions = new ArrayList<MissionData>();
	private List<MissionData> achievements = new ArrayList<MissionData>();

	private boolean refreshAchieveViewFlag;
	private boolean refreshHallAchieveHintFlag;
	/** Set on a level-up, which may open missions; the next visit to the mission scene asks for them. */
	private boolean missionTriggerLevelUpFlag;

	public void parseMissionRpcResponse(RpcClient.RpcCall call, BaseScene scene) throws JSONException
	{
		JSONObject json = (JSONObject) call.result;
		if (call.command.equals("Mission.loadMissionList"))
		{
			missions.clear();
			achievements.clear();
		}
		else if (call.command.equals("Mission.rewardMission"))
		{
			rewardMission(json);
			scene.showNotifyWindow(R.string.notice_get_reward_success, null);
		}
		// Every reply carries the missions it changed or added.
		updateMissions(json.getJSONArray("missions"));
	}

	/**
	 * Missions whose progress changed, from the RPC event data (message 13). The first mission
	 * finished while the guide is at its PVE step moves the guide on to claiming the reward.
	 */
	public void parseMissionLogicMessages(JSONArray missionArray, BaseScene scene) throws JSONException
	{
		updateMissions(missionArray);
		GuideManager guideManager = GuideManager.getInstance();
		if (guideManager.inPVEStep() && hasFinished(missions))
			guideManager.toNextGuideStep();
	}

	/**
	 * A mission replaces the one with its id; an achievement replaces the stage before it in its
	 * chain. Anything else is added.
	 */
	private void updateMissions(JSONArray missionArray) throws JSONException
	{
		boolean achievementChanged = false;
		for (int i = 0; i < missionArray.length(); i++)
		{
			MissionData mission = MissionData.parse(missionArray.getJSONObject(i));
			List<MissionData> list = mission.isAchievement() ? achievements : missions;
			MissionData old = mission.isAchievement() ? findAchieveByChapter(mission.getChapter()) : findMission(mission.getMissionId());
			if (old != null)
				list.set(list.indexOf(old), mission);
			else
				list.add(mission);
			achievementChanged |= mission.isAchievement();
		}
		if (achievementChanged)
		{
			refreshAchieveViewFlag = true;
			refreshHallAchieveHintFlag = true;
		}
		setRefreshViewFlagOn();
	}

	/**
	 * A claimed mission leaves the list; a claimed achievement stays as the last stage reached
	 * until its next stage arrives. The goods of the reward go into the package.
	 */
	private void rewardMission(JSONObject json) throws JSONException
	{
		int missionId = json.getInt("mid");
		MissionData mission = findMission(missionId);
		if (mission != null)
			missions.remove(mission);
		for (int i = 0; i < achievements.size(); i++)
		{
			if (achievements.get(i).getMissionId() == missionId)
				achievements.get(i).setState(MissionData.STATE_REWARDED);
		}
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		ConfigManager config = ConfigManager.getInstance();
		JSONArray goods = json.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++)
		{
			JSONObject good = goods.getJSONObject(i);
			int type = good.getInt("type");
			int id = good.getInt("id");
			int ugid = good.getInt("ugid");
			if (type == 1)
				packageManager.addEquipment(config.getEquipmentById(id, 1, 0, ugid, config.getEquipmentDurability(id), 1));
			else if (type == 2)
				packageManager.addEquipment(config.getWeaponById(id, 1, 0, ugid, config.getWeaponDurability(id), 1));
			else if (type == 3)
				packageManager.addItem(config.getBattleItemById(id, 0, ugid, good.getInt("amount")));
		}
		refreshAchieveViewFlag = true;
		refreshHallAchieveHintFlag = true;
		if (GuideManager.getInstance().inMissionRewardStep())
			GuideManager.getInstance().toNextGuideStep();
	}

	private MissionData findMission(int missionId)
	{
		for (int i = 0; i < missions.size(); i++)
		{
			if (missions.get(i).getMissionId() == missionId)
				return missions.get(i);
		}
		return null;
	}

	/**
	 * The achievement of the chain the chapter belongs to (chapter 23 finds chapters 20 to 29).
	 */
	public MissionData findAchieveByChapter(int chapter)
	{
		for (int i = 0; i < achievements.size(); i++)
		{
			if (achievements.get(i).getChapter() / 10 == chapter / 10)
				return achievements.get(i);
		}
		return null;
	}

	private boolean hasFinished(List<MissionData> list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getState() == MissionData.STATE_FINISHED)
				return true;
		}
		return false;
	}

	public List<MissionData> getMissions()
	{
		return missions;
	}

	public List<MissionData> getAchievements()
	{
		return achievements;
	}

	/**
	 * True when a reward waits or missions came since the mission window was last opened.
	 */
	public boolean getMissionChangeFlag()
	{
		return hasFinished(missions) || missions.size() > SettingPreferences.getMissionCount();
	}

	public void saveMissionSizeToConfig()
	{
		SettingPreferences.saveMissionCount(missions.size());
	}

	public boolean isAchievementFinish()
	{
		return hasFinished(achievements);
	}

	public void setMissionTriggerLevelUpFlag()
	{
		missionTriggerLevelUpFlag = true;
	}

	/**
	 * Asks for the missions a level-up opened, once per level-up.
	 */
	public void checkMissionSkip(MissionScene scene)
	{
		if (missionTriggerLevelUpFlag)
		{
			missionTriggerLevelUpFlag = false;
			RpcClient.getInstance().mission.loadMissionNewList(UserInfo.getInstance().getUserId());
		}
	}

	public void sendloadMissionListRequest()
	{
		RpcClient.getInstance().mission.loadMissionList(UserInfo.getInstance().getUserId());
	}

	public void sendrewardMissionRequest(int missionId, int missionType)
	{
		HUB.waitingWindowController.startWaitingForRpc("Mission.rewardMission");
		RpcClient.getInstance().mission.rewardMission(UserInfo.getInstance().getUserId(), missionId, missionType);
	}

	public void sendFinishTargetWithCrystalRequest(int missionId, int targetId)
	{
		HUB.waitingWindowController.startWaitingForRpc("Mission.finishTargetWithCrystal");
		RpcClient.getInstance().mission.finishTargetWithCrystal(UserInfo.getInstance().getUserId(), missionId, targetId);
	}

	public boolean isRefreshAchieveViewFlagOn()
	{
		return refreshAchieveViewFlag;
	}

	public void resetRefreshAchieveViewFlag()
	{
		refreshAchieveViewFlag = false;
	}

	public boolean isRefreshHallAchieveHintFlag()
	{
		return refreshHallAchieveHintFlag;
	}

	public void resetRefreshHallAchieveHintFlag()
	{
		refreshHallAchieveHintFlag = false;
	}
}
