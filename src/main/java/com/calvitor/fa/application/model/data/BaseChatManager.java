/*
 * Keeps an in-memory log of chat entries, queues outgoing chat requests through the shared
 * RequestResponseManager, and filters the configured chat table by chat type. Subclasses append
 * entries through updateChatLogInfoList. Callers read the live list from getChatLogInfos and empty
 * it with resetChatLog.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.UserChatRequest;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.config.table.Chat;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseChatManager extends BaseDataManager
{
	/**
	 * Shared with subclasses and returned directly by getChatLogInfos, so holders of that
	 * reference see later additions and clears.
	 */
	protected List<ChatLogInfo> chatLogInfos = new ArrayList<ChatLogInfo>();

	public List<ChatLogInfo> getChatLogInfos()
	{
		return chatLogInfos;
	}

	public void resetChatLog()
	{
		chatLogInfos.clear();
	}

	public void sendAllUserChatRequest(String chatValue)
	{
		// Null or empty text is dropped without sending. The request gets -1 as its third argument
		// where sendUserChatRequest passes the target user id.
		if (chatValue != null && !"".equals(chatValue))
		{
			UserChatRequest request = new UserChatRequest(0, UserInfo.getInstance().getUserId(), -1, chatValue);
			RequestResponseManager.getInstance().addRequest(request);
		}
	}

	/**
	 * Unlike sendAllUserChatRequest, the text is not checked for null or empty before the request
	 * is queued.
	 */
	public void sendUserChatRequest(String chatValue, int toUserId)
	{
		UserChatRequest request = new UserChatRequest(0, UserInfo.getInstance().getUserId(), toUserId, chatValue);
		RequestResponseManager.getInstance().addRequest(request);
	}

	protected void updateChatLogInfoList(ChatLogInfo logInfo)
	{
		chatLogInfos.add(logInfo);
	}

	public List<Chat> getConfigChatTableValue(RoomChatWidget.ChatType chatType)
	{
		List<Chat> chatList = new ArrayList<Chat>();
		JsonTable<? extends Jsonable> chaTable = ConfigManager.getInstance().getChatTable();
		// Visits every key in the config chat table in the iterator's order and keeps rows whose
		// type equals chatType.getValue(). If none match, the result is an empty list. The cast
		// assumes every row in that table is a Chat.
		Iterator iterator = chaTable.getKeyIterator();
		while (iterator.hasNext())
		{
			Object tempKey = iterator.next();
			Chat chat = (Chat) chaTable.getData(tempKey);
			if (chatType.getValue() == chat.getType())
				chatList.add(chat);
		}

		return chatList;
	}
}
