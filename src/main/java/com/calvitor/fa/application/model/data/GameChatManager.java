/*
 * Turns a chat response into a ChatLogInfo stamped with the RPC client's current time, using the
 * caller-supplied player name. It appends the entry to the inherited log, then posts that same
 * object through HUB.messageManager as MSG_GAME_SEND_MESSAGE.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.base.HUB;

public class GameChatManager extends BaseChatManager
{
	public GameChatManager()
	{
	}

	public void handleUserGameChatResponse(UserChatResponse response, String playerName)
	{
		ChatLogInfo chatLogInfo = new ChatLogInfo(response.getFromUserID(), playerName, response.getChatString(), RpcClient.getInstance().getCurrTimeMillis());
		updateChatLogInfoList(chatLogInfo);
		HUB.messageManager.sendMessage(4, LogicMessages.MSG_GAME_SEND_MESSAGE, chatLogInfo);
	}
}
