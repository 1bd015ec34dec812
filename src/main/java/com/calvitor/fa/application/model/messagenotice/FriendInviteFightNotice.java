/*
 * Asks the player to join a fight a friend invited them to, with sure and cancel buttons and
 * priority 1. Accepting points the client at the room's host and port, starts the waiting window,
 * sends the enter-room request for roomId, then calls LoadBattleUtil.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.game.catapult2.R;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.EnterRoomResponseHandler;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;

public class FriendInviteFightNotice extends AbstractMessageNotice {
	private long friendId;
	private String userName;
	
	private long roomId;
	private int port;
	private String host;
	
	/**
	 * The text joins the name with a localized string; a null name would show as the word null,
	 * and isValid then returns false.
	 */
	public FriendInviteFightNotice(long _friendid ,String _username, long _roomId, int _port, String _host){
		friendId = _friendid;
		userName = _username;
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_invite_fight);
		roomId = _roomId;
		port = _port;
		host = _host;
		priority = 1;
		noticeStyle = NotifyWindow.NotifyStyle.sureAndCancle;
	}
	
	public boolean isValid(){
		return (userName != null)?true:false;
	}
	
	/**
	 * Rebuilds noticeText too, since the constructor built the old name into it.
	 */
	public void setUserName(String _un){
		userName = _un;
		noticeText = userName+" "+HUB.activity.getResources().getString(R.string.notice_friend_invite_fight);
	}
	
	public long getFriendId(){
		return friendId;
	}
	
	
	@Override
	protected void handleOk(){
		super.handleOk();
		// first set server addr
		RequestResponseManager.getInstance().setServerAddr(host, port);
		// show waiting window until the enter room response arrives
		HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class,WaitingWindow.WaitingViewType.loading);
		// send request for entering fight room, trying to join fight
		ClientDataManager.getInstance().getRoomManager().getRoomSendRequestUtil().sendEnterInvitedRoomRequest(roomId);
		// Runs right after the request is sent, without waiting for the response.
		LoadBattleUtil.getInstance().startQuestRoom();
	}

}
