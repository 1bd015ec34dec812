/*
 * Builds the room's unit list from a room info response and requests missing player details for
 * it, working on the owning RoomManager's state. updateRoomUnitInfoList reuses player info already
 * held for each user. loadNotReadyRoomUnitPlayerInfo then asks the server, in one call, for
 * whatever is still missing.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.widgetbean.RoomSlot;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomSlotManager extends BaseDataManager
{
	private RoomManager roomManager;
	
	public RoomSlotManager(RoomManager roomManager)
	{
		this.roomManager = roomManager;
	}
	
	/**
	 * Gathers the ids of usable slots that still lack player info and sends them in a single
	 * batched request; nothing is sent when every usable slot already has info.
	 */
	public void loadNotReadyRoomUnitPlayerInfo()
	{
		// 存入要查询的id
		List<Long> needLoadPlayerInfoUserIdList = new ArrayList<Long>();

		// 从UnitList逐个读出id
		for (int j = 0; j < roomManager.getRoomUnitInfoList().size(); j++)
		{
			RoomUnitInfo roomUnitInfo = roomManager.getRoomUnitInfoList().get(j);
			// 如果可以使用
			if (roomUnitInfo.isRoomSlotCanUse())
			{
				if (!roomUnitInfo.isPlayerInfoReady())
				{
					needLoadPlayerInfoUserIdList.add(roomUnitInfo.getRoomSlot().getUserID());

				}
			}
		}

		// 如果有id，就组合成数组发起请求
		if (needLoadPlayerInfoUserIdList.size() > 0)
		{
			long[] targetPlayerIDArray = new long[needLoadPlayerInfoUserIdList.size()];
			for (int i = 0; i < needLoadPlayerInfoUserIdList.size(); i++)
			{
				targetPlayerIDArray[i] = needLoadPlayerInfoUserIdList.get(i);
			}

			RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(), targetPlayerIDArray, null);
		}
	}
	
	/**
	 * Keeps the response's slot order. The local user's slot takes the local player info. Another
	 * user's slot inherits player info from the previous list only if it was ready; otherwise it
	 * stays empty for the batch request to fill.
	 */
	public List<RoomUnitInfo> updateRoomUnitInfoList(RoomInfoResponse response)
	{
		List<RoomUnitInfo> roomUnitInfos = new ArrayList<RoomUnitInfo>();
		for (int i = 0; i < response.getSlots().length; i++)
		{
			RoomInfoResponse.Slot s = response.getSlots()[i];
			RoomSlot roomSlot = new RoomSlot(s.getUserID(), s.getTeam(), s.getState(), s.isEnable());
			
			RoomUnitInfo roomUnitInfo;
			if (s.getUserID() == UserInfo.getInstance().getUserId()) //请求的slot 角标的userID == 自己的id 
			{
				roomUnitInfo = new RoomUnitInfo(roomSlot, UserInfo.getInstance().getPlayerInfo());
			}
			else
			{
				roomUnitInfo = new RoomUnitInfo(roomSlot);
				// Looks in the list still held by RoomManager, which at this point is the list
				// from before this response.
				RoomUnitInfo oldRoomUnitInfo = roomManager.getRoomUnitInfoById(s.getUserID());
				if (oldRoomUnitInfo != null) //查询已经存在的基本信息
				{
					if (oldRoomUnitInfo.isPlayerInfoReady())
					{
						roomUnitInfo.setPlayerInfo(oldRoomUnitInfo.getPlayerInfo());
					}
				}
			}
			roomUnitInfos.add(roomUnitInfo);
		}
		return roomUnitInfos;
	}
}
