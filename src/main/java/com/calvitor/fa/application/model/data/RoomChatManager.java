package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.base.HUB;

public class RoomChatManager extends BaseChatManager
{
	/**
	 * The sender's name comes from the room slot holding that user; a sender whose slot or
	 * player info is not known (yet) gets a null name. The entry is stored before
	 * MSG_ROOM_SEHND_MESSAGE is sent, so the room scene finds it in getChatLogInfos().
	 */
	public void handleUserRoomChatResponse(UserChatResponse response)
	{
		RoomUnitInfo unitInfo = ClientDataManager.getInstance().getRoomManager().getRoomUnitInfoById(response.getFromUserID());
		String playerName = null;
		if (unitInfo != null && unitInfo.isPlayerInfoReady())
			playerName = unitInfo.getPlayerInfo().getName();
		ChatLogInfo chatLogInfo = new ChatLogInfo(response.getFromUserID(), playerName, response.getChatString(), RpcClient.getInstance().getCurrTimeMillis());
		updateChatLogInfoList(chatLogInfo);
		HUB.messageManager.sendMessage(4, LogicMessages.MSG_ROOM_SEHND_MESSAGE, chatLogInfo);
	}
}
