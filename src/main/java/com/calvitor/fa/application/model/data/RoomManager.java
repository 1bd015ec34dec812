/*
 * Keeps the client-side state of the current room (its id, master, stage and one RoomUnitInfo per
 * slot) and turns incoming Mina responses into state, scene and button changes.
 * processMinaResponse is the entry point. A room info response rebuilds the slot list through
 * RoomSlotManager and then recomputes the control button. Kick and exit responses leave the scene
 * and set roomId to -1, and match start and cancel responses change the button state. The slot,
 * chat and button sub-managers are created once in the constructor, and views learn of changes
 * through their refresh flags rather than through direct calls.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.response.room.ExitRoomResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.response.room.RoomKickUserResponse;
import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;
import com.calvitor.fa.application.client.response.room.RoomMatchStartResponse;
import com.calvitor.fa.application.client.response.room.UserReadyResponse;
import com.calvitor.fa.application.client.response.room.UserUnreadyResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.ui.widget.RoomControlButtonWidget;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.RoomSendRequestUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 房间数据管理者，负责关联模型的管理，模型指：
 * 	需要显示给界面上的内容
 * 	需要被界面使用的功能
 * 	需要被界面使用内部进行持久化数据，但是不显示在界面上，更新时间也不规定的数据
 */
public class RoomManager
{
	private final int INIT_DATA_VALUE = -1;
	
	//房间ID
	private long roomId;
	private long roomMasterId;
	
	//房间地图ID
	private int stageId;

	/**
	 * A new list replaces this one on each room info response, so a reference taken earlier keeps
	 * the old slots; enterNewRoom instead clears the current list in place.
	 */
	private List<RoomUnitInfo> roomUnitInfoList = new ArrayList<RoomUnitInfo>();
	
	private RoomSendRequestUtil roomSendRequestUtil;
	private RoomControlButtonManager controlButtonManager;
	private RoomChatManager chatManager;
	private RoomSlotManager roomSlotManager;
	
	/**
	 * RoomSlotManager and RoomSendRequestUtil receive this manager itself, so they work against
	 * its current fields, such as the unit list.
	 */
	public RoomManager()
	{
		roomSendRequestUtil = new RoomSendRequestUtil(this);
		controlButtonManager = new RoomControlButtonManager();
		chatManager = new RoomChatManager();
		roomSlotManager = new RoomSlotManager(this);
	}
	
	// 根据userID来查找roomUnit的信息
	public RoomUnitInfo getRoomUnitInfoById(long uId)
	{
		RoomUnitInfo uInfo;
		for (int i = 0; i < roomUnitInfoList.size(); i++)
		{
			uInfo = roomUnitInfoList.get(i);
			if (uInfo.getRoomSlot().getUserID() == uId)
			{
				return uInfo;
			}
		}
		return null;
	}

	public boolean isMyUserRoomMaster()
	{
		return roomMasterId == UserInfo.getInstance().getUserId();
	}
	
	public RoomSendRequestUtil getRoomSendRequestUtil()
	{
		return roomSendRequestUtil;
	}

	public int getStageId()
	{
		return stageId;
	}

	public RoomControlButtonManager getControlButtonManager()
	{
		return controlButtonManager;
	}

	/**
	 * Dispatches on the concrete response type; ready and unready responses, and any type not
	 * listed, change nothing here.
	 */
	public void processMinaResponse(IResponse response)
	{
		LogUtil.d("Room", response);
		if (response instanceof RoomInfoResponse)
		{  
			// Hands the response to LoadBattleUtil before this manager stores its own room id,
			// master and slots.
			LoadBattleUtil.getInstance().enterRoom((RoomInfoResponse) response);
			handleRoomInfoResponse((RoomInfoResponse) response);
		}
		else if (response instanceof RoomKickUserResponse)
		{  
			// A kick aimed at another user is ignored; only a kick aimed at the local user leaves
			// the room.
			if (((RoomKickUserResponse) response).getToUserID() == UserInfo.getInstance().getUserId())
			{
				// 离开房间
				leaveRoom();
				// -1 marks that there is no current room, so a later enterNewRoom with any other
				// id resets the stage, master, slots and chat.
				roomId = -1;
				LoadBattleUtil.getInstance().reset();
				roomSlotManager.setRefreshViewFlagOn();
			}
		}
		else if (response instanceof ExitRoomResponse) 
		{
			// 离开房间
			leaveRoom();
			// 设置房间id
			roomId = -1;
			roomSlotManager.setRefreshViewFlagOn();
		}// 状态变化相关，不做处理
		else if ((response instanceof UserReadyResponse) || (response instanceof UserUnreadyResponse))
		{

		}
		else if (response instanceof RoomMatchStartResponse)
		{

			// Both branches lock the button to canNotCancel; only a non-master also opens the
			// loading waiting window tied to GameLoadingResponseHandler.
			if (roomMasterId != UserInfo.getInstance().getUserId())
			{
				HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
                controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canNotCancel);
			}
			else
			{
                controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canNotCancel);
			}
			controlButtonManager.setRefreshViewFlagOn();
		}
		else if (response instanceof RoomMatchCancelResponse)
		{
			// Clears the state of every usable slot except the master's, then recomputes the
			// button. The master gets canNotFight whenever another usable slot exists, and a guest
			// whose slot was cleared gets canReady.
			for (int i = 0; i < roomUnitInfoList.size(); i++)
			{ 
				 RoomUnitInfo roomUnitInfo = roomUnitInfoList.get(i);
				 if (roomUnitInfo.isRoomSlotCanUse() && roomUnitInfo.getRoomSlot().getUserID() != roomMasterId) 
				 {  
					 roomUnitInfo.getRoomSlot().setState(0);
				 }
			 }
			updateButtonState();
		}
		else if (response instanceof UserChatResponse)
		{
			chatManager.handleUserRoomChatResponse((UserChatResponse) response);
		}
	}

	/**
	 * Chooses the rule set by whether the local user is the master, and raises the button refresh
	 * flag every time, even when the state is unchanged.
	 */
	private void updateButtonState()
	{
		if (isMyUserRoomMaster())
		{
			updateMasterControlButtonState();
		}
		else
		{
			updateNotMasterControlButtonState();
		}
		controlButtonManager.setRefreshViewFlagOn();
       }

	/**
	 * Finds the local user's slot: state 1 shows canCancel and any other state shows canReady. If
	 * the local user has no slot, the button keeps its previous state.
	 */
	private void updateNotMasterControlButtonState()
	{
		for (int i = 0; i < roomUnitInfoList.size(); i++)
		{
			RoomUnitInfo roomUnitInfo = roomUnitInfoList.get(i);
			if (roomUnitInfo.getRoomSlot().getUserID() == UserInfo.getInstance().getUserId())
			{
				if (roomUnitInfo.getRoomSlot().getState() == 1)
				{
                    controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canCancel);
				}
				else
				{
                    controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canReady);
				}
				break;
			}
		}
	}

	/**
	 * The master may fight only when no usable non-master slot is in state 0. Example: usable
	 * guests in states 1 and 0 give canNotFight at the second guest; all guests in state 1, or no
	 * usable guests at all, give canFight.
	 */
	private void updateMasterControlButtonState()
	{
		for (int i = 0; i < roomUnitInfoList.size(); i++)
		{
			RoomUnitInfo roomUnitInfo = roomUnitInfoList.get(i);
			long userId = roomUnitInfo.getRoomSlot().getUserID();
			boolean canUse = roomUnitInfo.isRoomSlotCanUse();
			boolean isMaster = userId == getRoomMasterId();

			if (canUse && !isMaster && roomUnitInfo.getRoomSlot().getState() == 0)
			{
                controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canNotFight);
				return;
			}
		}
        controlButtonManager.setControlButtonState(RoomControlButtonWidget.RoomControlButtonType.canFight);
	}

	/**
	 * Id, stage and master are stored first because updateButtonState compares each slot's user id
	 * against roomMasterId and against the local user id.
	 */
	public void handleRoomInfoResponse(RoomInfoResponse response)
	{
		// Set roomID
		this.roomId = response.getRoomID();

		// Set battle map ID
		this.stageId = response.getMapID();

		// Set master's user id
		this.roomMasterId = response.getRoomMaster();

		// 根据room slot更新room unit info list
		updateRoomSlotData(response);
       //根据房主更新控制按钮状态
		updateButtonState();
	}

	/**
	 * 
	 * 查询其他玩家个人信息返回信息处理 设置用户清单
	 * 
	 * @param responseResult
	 *            返回的角色详情信息
	 * 
	 */
	public void handleOtherPlayerInfo(JSONObject responseResult)
	{
		// Attaches player info to the units whose user id is in the room and skips entries for
		// anyone else. A JSON error is reported and then rethrown unchecked, so the refresh flag
		// below is not raised in that case.
		try
		{
			JSONArray userinfoArray = responseResult.getJSONArray("userinfos");
			for (int i = 0; i < userinfoArray.length(); i++)
			{
				JSONObject userinfo = (JSONObject) userinfoArray.get(i);
				PlayerInfo playerInfo = PlayerUtil.readOtherJSON(userinfo);
				RoomUnitInfo roomUnitInfo = getRoomUnitInfoById(playerInfo.getId());
				if (roomUnitInfo != null)
				{
					roomUnitInfo.setPlayerInfo(playerInfo);
				}
			}
		}
		catch (JSONException e)
		{
            RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException(e);
		}
		roomSlotManager.setRefreshViewFlagOn();
	}

	private void updateRoomSlotData(RoomInfoResponse response)
	{
		// The list is assigned before player info is loaded because loadNotReadyRoomUnitPlayerInfo
		// reads it back through getRoomUnitInfoList. updateRoomUnitInfoList itself still sees the
		// old list and copies ready player info from it.
		roomUnitInfoList = roomSlotManager.updateRoomUnitInfoList(response);
		roomSlotManager.loadNotReadyRoomUnitPlayerInfo();
		roomSlotManager.setRefreshViewFlagOn();
	}

	public void leaveRoom()
	{
		// PVE rooms return to the PVE map scene; every other battle mode returns to the profile
		// scene.
		if (LoadBattleUtil.getInstance().getBattleInfo().getBattleMode() == BattleModel.BattleMode.PVE_MODE)
		{
			HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
		}
		else
		{
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		}
	}

	public long getRoomId()
	{
		return roomId;
	}

	public long getRoomMasterId()
	{
		return roomMasterId;
	}

	public RoomChatManager getRoomChatManager()
	{
		return chatManager;
	}

	public RoomSlotManager getRoomSlotManager()
	{
		return roomSlotManager;
	}

	public List<RoomUnitInfo> getRoomUnitInfoList()
	{
		return roomUnitInfoList;
	}
	
	private void resetRoomUnitInfos()
	{
		// Empties the existing list object, so any caller holding the list from
		// getRoomUnitInfoList sees it empty.
		roomUnitInfoList.clear();
	}
	
	public void enterNewRoom(long rID)
	{
		// Re-entering the same room keeps its slots and chat log; only a different id wipes them.
		// Example: while in room 5, enterNewRoom(5) only reassigns the id, while enterNewRoom(7)
		// first sets stage and master to -1 and clears units and chat.
		if (this.roomId != rID)
		{
			stageId = -1;
			roomMasterId = -1;
			resetRoomUnitInfos();
			chatManager.resetChatLog();
		}
		this.roomId = rID;
	}
}
