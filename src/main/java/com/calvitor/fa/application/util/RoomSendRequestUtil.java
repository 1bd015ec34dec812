/*
 * Builds room requests for the current user and queues them on the RequestResponseManager
 * singleton, which sends them on. Every request carries the user id from UserInfo. Actions inside
 * a room also take the room id from the RoomManager given to the constructor. The start, cancel,
 * ready, unready, kick and slot actions first open a loading waiting window, keyed to the response
 * handler class they expect. After that, they log the request and queue it. Starting a match also
 * starts loading the quest battle right after the request is queued.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.handler.KickUserResponseHandler;
import com.calvitor.fa.application.client.handler.RoomMatchCancelResponseHandler;
import com.calvitor.fa.application.client.handler.RoomTurnOffSlotResponseHandler;
import com.calvitor.fa.application.client.handler.RoomTurnOnSlotResponseHandler;
import com.calvitor.fa.application.client.handler.UserReadyResponseHandler;
import com.calvitor.fa.application.client.handler.UserUnreadyResponseHandler;
import com.calvitor.fa.application.client.request.RoomKickUserRequest;
import com.calvitor.fa.application.client.request.RoomTurnOffSlotRequest;
import com.calvitor.fa.application.client.request.RoomTurnOnSlotRequest;
import com.calvitor.fa.application.client.request.UserCreateRoomRequest;
import com.calvitor.fa.application.client.request.UserEnterRoomRequest;
import com.calvitor.fa.application.client.request.UserExitRoomRequest;
import com.calvitor.fa.application.client.request.UserReadyRequest;
import com.calvitor.fa.application.client.request.UserRoomCancelMatchRequest;
import com.calvitor.fa.application.client.request.UserRoomStartMatchRequest;
import com.calvitor.fa.application.client.request.UserUnreadyRequest;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;

public class RoomSendRequestUtil {
	/**
	 * Read afresh on every in-room send, so it must already hold the current room's id when those
	 * methods are called.
	 */
	private RoomManager roomManager;
	
	public RoomSendRequestUtil(RoomManager roomManager) {
		this.roomManager = roomManager;
	}
	
	/**
	 * The second constructor argument is the slot sendCreatePVERoomRequest fills with tid; here it
	 * gets -1. The first argument is 2 here, where the PVE variant passes 4.
	 */
	public void sendCreatePVPRoomRequest() {
		// 创建房间
		UserCreateRoomRequest rq = new UserCreateRoomRequest(
				2, -1, UserInfo.getInstance().getUserId());
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * Arguments are user id, the same 2 or 4 value as room creation, a room id, and a tid. Here no
	 * room id or tid is given, so both are -1.
	 */
	public void sendEnterPVPRoomRequest() {
		// 加入房间
		UserEnterRoomRequest rq = new UserEnterRoomRequest(UserInfo.getInstance().getUserId(), 
				2, -1L, -1);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * Same shape as the PVP create request, but with 4 in the first slot and the caller's tid in
	 * the second.
	 */
	public void sendCreatePVERoomRequest(int tid) {
		// 创建房间
		UserCreateRoomRequest rq =  new UserCreateRoomRequest(
				4, tid, UserInfo.getInstance().getUserId());
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * The room id slot stays -1 and the tid goes in the last slot, as in the matching create call.
	 */
	public void sendEnterPVERoomRequest(int tid) {
		// 加入房间
		UserEnterRoomRequest rq = new UserEnterRoomRequest(UserInfo.getInstance().getUserId(), 
				4, -1L, tid);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * Only the room id is supplied here. The first value and the tid are both -1, unlike the PVP
	 * and PVE enter calls.
	 */
	public void sendEnterInvitedRoomRequest(long roomId) {
		// 加入房间
		UserEnterRoomRequest rq = new UserEnterRoomRequest(UserInfo.getInstance().getUserId(), 
				-1, roomId, -1);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * Unlike the other in-room actions, exit opens no waiting window. It only logs and queues the
	 * request.
	 */
	public void sendUserExitRoomRequest() {
		UserExitRoomRequest rq = new UserExitRoomRequest(
				UserInfo.getInstance().getUserId(), roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	public void sendUserRoomStartMatchRequest() {
		// The waiting window is opened before the request is queued, and it is keyed to
		// GameLoadingResponseHandler rather than to a start-match handler.
		HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		UserRoomStartMatchRequest rq = new UserRoomStartMatchRequest(
				UserInfo.getInstance().getUserId(), roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
		
		// Battle loading starts right after queueing, in room entry mode, without waiting for any
		// server reply.
		LoadBattleUtil.getInstance().startQuestBattle(Constants.EntryType.room);
	}
	
	public void sendUserRoomCancelMatchRequest() {
		// The loading window waits for RoomMatchCancelResponseHandler. Each in-room method below
		// opens the window first, then builds, logs and queues its request.
		HUB.waitingWindowController.startWaitingForMina(RoomMatchCancelResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		UserRoomCancelMatchRequest rq = new UserRoomCancelMatchRequest(
				UserInfo.getInstance().getUserId(), 
				roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	public void sendUserReadyRequest() {
		HUB.waitingWindowController.startWaitingForMina(UserReadyResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		UserReadyRequest rq = new UserReadyRequest(
				UserInfo.getInstance().getUserId(), 
				roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	public void sendUserUnreadyRequest() {
		HUB.waitingWindowController.startWaitingForMina(UserUnreadyResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		UserUnreadyRequest rq = new UserUnreadyRequest(
				UserInfo.getInstance().getUserId(), 
				roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	/**
	 * The request takes the acting user's id, the target's id and the room id, in that order.
	 */
	public void sendRoomKickUserRequest(long targetId) {
		HUB.waitingWindowController.startWaitingForMina(KickUserResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomKickUserRequest rq = new RoomKickUserRequest(
				UserInfo.getInstance().getUserId(), 
				targetId, 
				roomManager.getRoomId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	public void sendRoomTurnOnSlotRequest(int slotIndex) {
		HUB.waitingWindowController.startWaitingForMina(RoomTurnOnSlotResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		// Slot requests take the room id first and the user id last, the reverse of the other room
		// requests.
		RoomTurnOnSlotRequest rq = new RoomTurnOnSlotRequest(
				roomManager.getRoomId(), 
				slotIndex, 
				UserInfo.getInstance().getUserId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	public void sendRoomTurnOffSlotRequest(int slotIndex) {
		HUB.waitingWindowController.startWaitingForMina(RoomTurnOffSlotResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomTurnOffSlotRequest rq = new RoomTurnOffSlotRequest(
				roomManager.getRoomId(), 
				slotIndex, 
				UserInfo.getInstance().getUserId());
		LogUtil.d("Room", rq);
		RequestResponseManager.getInstance().addRequest(rq);
	}
	
	
}
