/*
 * Tracks world boss event state on the client and sends its RPCs: loading state, entering with
 * crystal, strengthening attack and skipping the cooldown. The three crystal calls open a waiting
 * window keyed by the same command string that parseWorldBossRpcResponse later matches to apply
 * the result. Numeric fields stay at -1 or zero until a loadWorldBossState reply fills them.
 * Crystal costs and the attack rate come from config tables keyed by the user's level or by
 * stageId, so the stageId lookups depend on that reply.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.activitynotice.ActivityNotice;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayWorldBossPVERequest;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.MobWorldRange;
import com.calvitor.fa.model.config.table.MobWorldRelated;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldBossManager extends BaseDataManager
{
	// boss 活动id
	private int aId = -1;
	// 关卡id
	private int stageId = -1;
	// 准备CD到期时间 返回unix time
	private long worldBossCdTime = -1;
	// boss 剩余的血量
	private long worldBossHp = -1;
	// mob总血量
	private long mobHpAll = -1;
	// 挑战boss所需的人物等级
	private int needLevel = -1;

	// 本活动开始时间
	private long startTime;
	
	// 本活动结束时间
	private long endTime;
	
	// 本活动进行的强攻开始时间
	private long startStrengAttackTime;

	// 参战资格
	private boolean isActivityPermit;

	// boss弱化比例
	private float mobWeak;

	// 强攻攻击倍率
	private float strengthAttack;

	// 强攻次数
	private int strengthCount;
	
	/**
	 * 使用crystal 进入boss战
	 */
	public void getIntoWorldBossWithCrystal()
	{
		HUB.waitingWindowController.startWaitingForRpc("BossBattle.getIntoWorldBossWithCrystal");
		RpcClient.getInstance().rpcWorldBoss.getIntoWorldBossWithCrystal(UserInfo.getInstance().getUserId());
	}

	/**
	 * 加载boss 状态数据
	 */
	public void loadWorldBossState()
	{ 
		// Unlike the crystal calls, this opens no waiting window.
		RpcClient.getInstance().rpcWorldBoss.loadWorldBossState(UserInfo.getInstance().getUserId());
	}

	/**
	 * 使用crystal 加强 攻击力
	 */
	public void strengthWorldBossAttackWithCrystal()
	{
		HUB.waitingWindowController.startWaitingForRpc("BossBattle.strengthWorldBossAttackWithCrystal");
		RpcClient.getInstance().rpcWorldBoss.strengthWorldBossAttackWithCrystal(UserInfo.getInstance().getUserId());
	}

	
	/**
	 * 用crystal 跳过 CD
	 */
	public void backToLifeInWorldBossWithCrystal()
	{ 
		HUB.waitingWindowController.startWaitingForRpc("BossBattle.backToLifeInWorldBossWithCrystal");
		RpcClient.getInstance().rpcWorldBoss.backToLifeInWorldBossWithCrystal(UserInfo.getInstance().getUserId());
	}
	

	/**
	 * Dispatches on the command string; an unmatched command leaves state unchanged, and a missing
	 * JSON key throws JSONException to the caller.
	 */
	public void parseWorldBossRpcResponse(RpcClient.RpcCall response) throws JSONException
	{
		JSONObject responseResult = (JSONObject) response.result;
		LogUtil.d("WorldBoss", responseResult);
		if (response.command.equals("BossBattle.getIntoWorldBossWithCrystal"))
		{
			// 设置CD为0，开始加载战斗
			worldBossCdTime = 0;
			HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
			// 发送UserPlayWorldBossPVERequest
			UserPlayWorldBossPVERequest request = new UserPlayWorldBossPVERequest(UserInfo.getInstance().getUserId());
			RequestResponseManager.getInstance().addRequest(request);
			LoadBattleUtil.getInstance().startQuestWorldBossBattle();
		}
		else if (response.command.equals("BossBattle.loadWorldBossState"))
		{
			// 保存本活动的关卡id
			stageId = responseResult.getInt("levelid");
			// 准备CD结束时间
			worldBossCdTime = responseResult.getLong("cdTime");
			// boss剩余的血量
			worldBossHp = responseResult.getLong("mobHpRemain");
			// boss本身拥有的血量
			mobHpAll = responseResult.getLong("mobHpAll");
			// 参战资格
			isActivityPermit = responseResult.getInt("permit") == 1 ? true : false;
			// 弱化效果
			mobWeak = (float) responseResult.getDouble("mobWeak");
			// 强攻效果倍率
			strengthAttack = (float) responseResult.getDouble("strengthAttack");
			// 强攻次数
			strengthCount = responseResult.getInt("strengthCount");
			// 挑战boss需要的人物等级
			needLevel = responseResult.getInt("needLevel");
			// 本活动开始时间
			startTime = responseResult.getLong("startTime");
			// 本活动结束时间
			endTime = responseResult.getLong("endTime");
			// 本活动开始强攻的开始时间
			startStrengAttackTime = responseResult.getLong("prepareTime");
			// 本活动的活动id
			aId = responseResult.getInt("aid");
			
			// 设置界面需要显示的数据是否变化的flag
			setRefreshViewFlagOn();
			// Raises the hall world boss button manager's refresh flag in addition to this
			// manager's own.
			ClientDataManager.getInstance().getHallWorldBossButtonManager().setRefreshViewFlagOn();
		}
		else if (response.command.equals("BossBattle.strengthWorldBossAttackWithCrystal"))
		{
			// 强攻次数
			strengthCount = responseResult.getInt("strengthLevel");

			// 强攻次数按远程请求更新，增加的攻击倍率自行计算更新。
			strengthAttack = strengthAttack + getStrengthWorldBossAttackRate();
			
			// By this point strengthAttack has gained the config rate for the current stageId, for
			// example 1.5 plus a rate of 2 gives 3.5. Only the strong attack manager's flag is
			// raised, not this one's.
			ClientDataManager.getInstance().getStrengAttackManager().setRefreshViewFlagOn();
		}
	}

	public int getSkipBossCdTimeNeedCrystal(int userLevel)
	{
		// Looked up by the user's level rather than the stage; the cost is that config row's
		// crystal count.
		MobWorldRange mobWorldRange = (MobWorldRange) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_world_range", userLevel);
		return mobWorldRange.getUseCrystal();
	}
	
	
	public int getStrengthWorldBossAttackNeedCrystal()
	{
		MobWorldRelated mobWorldRelated = (MobWorldRelated) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_world_related", stageId);
		return mobWorldRelated.getAttackUseCrystal();
	}
	
	/**
	 * Returns the attack increase per strengthening for the current stageId, which is why stageId
	 * must already be loaded.
	 */
	public int getStrengthWorldBossAttackRate()
	{
		MobWorldRelated mobWorldRelated = (MobWorldRelated) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_world_related", stageId);
		return mobWorldRelated.getAttackStrengthRate();
	}
	
	/**
	 * A level row whose levelid is 0 means that level cannot fight the boss; any other levelid
	 * means it can.
	 */
	public boolean isAchieveFightBossLevel(int userLevel)
	{
		boolean isAchieveFightBossLevel;
		MobWorldRange mobWorldRange = (MobWorldRange) ConfigManager.getInstance().getConfigEntryByKey("cfg_mob_world_range", userLevel);
		int levelId = mobWorldRange.getLevelid();
		if (levelId == 0)
		{
			isAchieveFightBossLevel = false;
		}
		else
		{
			isAchieveFightBossLevel = true;
		}
		return isAchieveFightBossLevel;
	}
	
	public float getBossHpRatio()
	{
		// Float division of remaining HP by total HP; for example, 250 of 1000 gives 0.25. Before
		// state loads, both are -1, which gives 1.0.
		return (float) worldBossHp / mobHpAll;
	}

	
	/**
	 * 获得 BossActivity的 aid
	 */
	public int getWorldBossActivityAId()
	{
		return aId;
	}
	
	private ActivityNotice getBossActivityNotice()
	{
		return ActivityManager.getInstance().getWorldBossActivityNotice();
	}
	
	public long getWorldBossCdTime()
	{
		return worldBossCdTime;
	}
	
	public void setWorldBossCdTime(long worldBossCdTime)
	{
		this.worldBossCdTime = worldBossCdTime;
	}
	
	public long getWorldBossHp()
	{
		return worldBossHp;
	}

	public boolean isActivityPermit()
	{
		// Event times are compared in seconds, so the millisecond clock is divided by 1000.
		long currentTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		// True if the server granted the permit, or if now lies within startTime to endTime
		// inclusive. Example: start 100, end 200, now 150 gives true even without the permit.
		return isActivityPermit || (getStartTime() <= currentTime && getEndTime() >= currentTime); 
	}
	
	public boolean isWillActivityAndStartStrengAttack()
	{
		long currentTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		// True from the strong attack start (prepareTime) up to the event start, both ends
		// inclusive. Example: prepare 50, start 100 gives true at now 80 and false at now 120.
		return (getStartTime() >= currentTime && startStrengAttackTime <= currentTime);   
	}
	
	public float getMobWeakRate()
	{
		return mobWeak;
	}
	
	public float getStrengthAttackRate()
	{
		return strengthAttack;
	}
	
	public int getStageId()
	{
		return stageId;
	}
	
	public void openRefreshViewFlag()
	{
		setRefreshViewFlagOn();
	}
	
	public long getMobHpAll()
	{
		return mobHpAll;
	}
	
	public int getStrengthCount()
	{
		return strengthCount;
	}
	
	public int getNeedLevel()
	{
		return needLevel;
	}
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public long getEndTime()
	{
		return endTime;
	}
	
	public long getStartStrengAttackTime()
	{
		return startStrengAttackTime;
	}
	
	public int getaId()
	{
		return aId;
	}
}
