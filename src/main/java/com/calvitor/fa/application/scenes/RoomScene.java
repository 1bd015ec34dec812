/*
 * Runs the room screen on RoomWindow. On load it checks the window's UI hints, and each room chat
 * logic message updates the chat panel. A chat entry clears the input box when the local user sent
 * it. It shows a speech bubble over the sender's slot when that sender is seated in the room, and
 * then it refreshes the chat log.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.ui.widget.RoomUnitWidget;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

public class RoomScene extends SimpleScene {

	private RoomManager roomManager = ClientDataManager.getInstance().getRoomManager();

	public RoomScene() {
		super("RoomWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		((RoomWindow)getDefaultWindow()).checkUIHint();
	}

	@Override
	protected boolean handleLogicMessage(GameMessage gameMessage) {
    	super.handleLogicMessage(gameMessage);
    	switch (gameMessage.id) {
		case LogicMessages.MSG_ROOM_SEHND_MESSAGE: {
			RoomWindow roomWindow = (RoomWindow)getDefaultWindow();
			RoomChatWidget roomChatWidget = roomWindow.getRoomChatWidget();
			
			// Here data must be a ChatLogInfo; any other type throws
			// ClassCastException.
			ChatLogInfo chatLogInfo = (ChatLogInfo)gameMessage.data;
			// A matching id means the local user's own message came back, so their input field is
			// cleared.
			if (chatLogInfo.getuId() == UserInfo.getInstance().getUserId()) {
				roomChatWidget.clearChatInput();
			}
			// The bubble is shown before the log refresh, and both happen for every sender, the
			// local user included.
			showRoomPopChatAndLogByUid(chatLogInfo);
			roomChatWidget.updateChatLog();
		}
			break;
		}
    	
		return true;
	}
	
	private void showRoomPopChatAndLogByUid(ChatLogInfo chatLogInfo) {
		RoomWindow roomWindow = (RoomWindow)getDefaultWindow();
		RoomUnitWidget roomUnitWidget = roomWindow.getRoomSlotWidget().getRoomUnitsWidget()
				.findRoomUnitByUid(chatLogInfo.getuId());
		// findRoomUnitByUid yields null when no slot holds that user; then no bubble appears, but
		// the chat log still updates.
		if (roomUnitWidget != null) {
			roomUnitWidget.getRoomUnitButton().showChatPop(chatLogInfo.getUserChat());
		}
	}
}
