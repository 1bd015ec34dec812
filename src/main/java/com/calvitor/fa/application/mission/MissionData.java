package com.calvitor.fa.application.mission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mission or achievement as the server sends it: its texts, targets with their progress, the
 * reward, and its state. Types: 1 main, 2 daily, 3 achievement; states: 1 doing, 2 finished,
 * 3 rewarded.
 */
public class MissionData
{
	private static final int TYPE_ACHIEVEMENT = 3;

	/** All targets reached; the reward waits to be claimed. */
	public static final int STATE_FINISHED = 2;
	public static final int STATE_REWARDED = 3;

	private int missionId;
	private int type;
	private int chapter;
	private int state;
	private String title;
	private String text;
	private int rewardCoins;
	private int rewardCrystals;
	private int rewardExp;
	private List<Target> targets = new ArrayList<Target>();

	public static MissionData parse(JSONObject json) throws JSONException
	{
		MissionData mission = new MissionData();
		mission.missionId = json.getInt("mid");
		mission.type = json.getInt("type");
		mission.chapter = json.getInt("chapter");
		mission.state = json.getInt("state");
		mission.title = json.getString("title");
		mission.text = json.getString("text");
		JSONObject reward = json.getJSONObject("reward");
		mission.rewardCoins = reward.getInt("coins");
		mission.rewardCrystals = reward.getInt("crystals");
		mission.rewardExp = reward.getInt("exp");
		JSONArray targetArray = json.getJSONArray("targets");
		for (int i = 0; i < targetArray.length(); i++)
		{
			JSONObject data = targetArray.getJSONObject(i);
			mission.targets.add(new Target(data.getInt("tid"), data.getString("text"), data.getInt("count"), data.getInt("need"), data.getInt("crystal")));
		}
		return mission;
	}

	public int getMissionId()
	{
		return missionId;
	}

	public int getType()
	{
		return type;
	}

	public boolean isAchievement()
	{
		return type == TYPE_ACHIEVEMENT;
	}

	/**
	 * For achievements, tens name the chain and units the stage in it (23: chain 2, stage 3).
	 */
	public int getChapter()
	{
		return chapter;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}

	public int getRewardCoins()
	{
		return rewardCoins;
	}

	public int getRewardCrystals()
	{
		return rewardCrystals;
	}

	public int getRewardExp()
	{
		return rewardExp;
	}

	public List<Target> getTargets()
	{
		return targets;
	}

	/**
	 * One thing to do: reached count of need, and what finishing it at once costs in crystals.
	 */
	public static class Target
	{
		private int targetId;
		private String text;
		private int count;
		private int need;
		private int crystal;

		public Target(int targetId, String text, int count, int need, int crystal)
		{
			this.targetId = targetId;
			this.text = text;
			this.count = count;
			this.need = need;
			this.crystal = crystal;
		}

		public int getTargetId()
		{
			return targetId;
		}

		public String getText()
		{
			return text;
		}

		public int getCount()
		{
			return count;
		}

		public int getNeed()
		{
			return need;
		}

		public int getCrystal()
		{
			return crystal;
		}

		public boolean isFinish()
		{
			return count >= need;
		}
	}
}
