/*
 * Reports whether the world boss activity window is open by comparing the RPC client's current
 * time with WorldBossManager's start and end times. It also keeps a hint flag that starts true
 * and, once closed, stays false for this instance.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;

public class HallWorldBossButtonManager extends BaseDataManager
{
	private boolean isNeedShowBossActivityHint = true;

	@Override
	public boolean setRefreshViewFlagOn()
	{
		return super.setRefreshViewFlagOn();
	}

	/**
	 * 是否在活动时间内<br>
	 * <b>说明：</b><br>
	 * 判断当前活动是否开放，如开放，则返回true，否则返回false
	 */
	public boolean isInActivityTime()
	{
		// Dividing milliseconds by 1000 compares in whole seconds, and both bounds are inclusive.
		long currentTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		WorldBossManager worldBossManager = ClientDataManager.getInstance().getWorldBossManager();
		return worldBossManager.getStartTime() <= currentTime && worldBossManager.getEndTime() >= currentTime;
	}

	/**
	 * 关闭活动时间提示<br>
	 * <b>说明：</b><br>
	 * 之后不再弹出时间提示<br>
	 * 
	 */
	public void closeNeedShowBossActivityHint()
	{
		isNeedShowBossActivityHint = false;
	}

	/**
	 * 是否需要弹出时间提示<br>
	 * <b>说明：</b><br>
	 * 结束时间提示是否主弹出<br>
	 */
	public boolean isNeedShowBossActivityHint()
	{
		return isNeedShowBossActivityHint;
	}
}
