/*
 * Base for menu-style scenes. Each scene is tied to one window looked up by name and handles the
 * messages shared across those scenes. Logic messages cover mission data and level-ups. Network
 * messages turn RPC error codes, time-outs and network failures into notify windows whose
 * Runnables exit the app, return to the hall or open the charge scene. Mina responses route room
 * events, friend invites, chat and battle loading, and RPC results are parsed into
 * ClientDataManager's managers by command name. Subclasses call super first, then handle their own
 * messages.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.response.RoomInvitationResponse;
import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.room.AbstractRoomResponse;
import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.data.MessageNoticeManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.model.messagenotice.FriendInviteFightNotice;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.ui.Window;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleScene extends BaseScene {
	
	/**
	 * Name passed to WindowFactory on every getDefaultWindow call; the window object itself is not
	 * held here.
	 */
	private String windowName;
	public SimpleScene(String windowName) {
		this.windowName = windowName;
	}
	
	/**
	 * Shared callbacks for notify windows; each delegates to a private helper or an inherited
	 * method, so subclasses can pass them without building new Runnables.
	 */
	protected final Runnable returnToHall = new Runnable() {
		
		@Override
		public void run() {
			switchToHall();
		}
	};

	protected final Runnable switchToCharge = new Runnable() {
		
		@Override
		public void run() {
			switchToCharge();
		}
	};
	
	/**
	 * exitRun is the callback used for the unrecoverable cases below, such as network failure and
	 * session errors.
	 */
	protected final Runnable exitRun = new Runnable() {
		
		@Override
		public void run() {
			killMyself();
		}
	};

	@Override
	protected SceneView initSceneView() {
		return new SceneView(this);
	}
	
	@Override
	public Window getDefaultWindow() {
		// Returns whatever WindowFactory holds under windowName; subclasses cast it to their own
		// window type.
		return WindowFactory.getWindow(windowName);
	}
	
	@Override
	public void updateModel(long dt) {
		super.updateModel(dt);
		ActivityManager.getInstance().update();
		// Activity updates run on every tick in all these scenes, while message notices are
		// skipped on the cover scene.
		if (!(this instanceof CoverScene)) {
			ClientDataManager.getInstance().getMessageNoticeManager().update();
		}
	}
	
	@Override
	protected boolean handleLogicMessage(GameMessage gameMessage) {
		// The base result is ignored; this method returns false after its own handling, while
		// subclasses such as ProfileScene return true.
		super.handleLogicMessage(gameMessage);
		switch (gameMessage.id) {
		case LogicMessages.MSG_MISSIONS_DATA_ARRIVE:
			try {
				// Here data must be a JSONArray; a parse error is rethrown unchecked.
				ClientDataManager.getInstance().getMissionsManager().parseMissionLogicMessages((JSONArray)gameMessage.data, this);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			break;
		case LogicMessages.MSG_USER_LEVEL_UP:
			// The mission level-up flag is set before the level-up window opens, and the window
			// shows the current level read from UserInfo.
			ClientDataManager.getInstance().getMissionsManager().setMissionTriggerLevelUpFlag();
			
			LevelUpWindow levelUpWindow = (LevelUpWindow)HUB.getCurrWindowManager().pushWindow("LevelUpWindow");
			levelUpWindow.setLevelUpText(UserInfo.getInstance().getLevel());
			break;
		}
		return false;
	}

	@Override
	protected boolean handleNetworkMessage(GameMessage gameMessage) {
		switch (gameMessage.id) {
		case NetworkMessages.PHP_RESPONSE_WITH_ERROR_CODE:
			// The message data carries the failed RpcCall, whose result JSON holds errCode.
			RpcClient.RpcCall call = (RpcClient.RpcCall)gameMessage.data;
			handleRPCServerErrorCode(call);
			break;
		case NetworkMessages.PHP_TIME_OUT:
			// A time-out exits the app on the cover screen and returns to the hall anywhere else.
			if (HUB.sceneManager.isInCover()) {
				
				showNotifyWindow(R.string.php_network_error, exitRun);
			} else {
				
				showNotifyWindow(R.string.php_time_out, returnToHall);
			}
			break;
		case NetworkMessages.PHP_NETWORK_ERROR:
			// Any network error ends the app through exitRun, even outside the cover scene.
			showNotifyWindow(R.string.php_network_error, exitRun);
			break;
		}
		return false;
	}

	@Override
	protected boolean handleMinaMessageImpl(IResponse minaResponse) {
		// Each branch that returns true marks the response as consumed; unmatched responses and
		// friend invites fall through to false.
		if (minaResponse instanceof AbstractRoomResponse) {
			AbstractRoomResponse roomResponse = (AbstractRoomResponse)minaResponse;
			if (roomResponse instanceof UserEnterRoomResponse) {
				UserEnterRoomResponse enterRoomResponse = (UserEnterRoomResponse)minaResponse;
				// Outside play-now, entering a room records it in RoomManager and LoadBattleUtil
				// and opens the room scene. For play-now, only the room id is stored, and the code
				// falls through to false.
				if (LoadBattleUtil.getInstance().getBattleInfo().getEntryType() != Constants.EntryType.playNow) {
					ClientDataManager.getInstance().getRoomManager().enterNewRoom(enterRoomResponse.getRoomID());//进房间
					LoadBattleUtil.getInstance().enterRoom(enterRoomResponse.getRoomID());
					HUB.sceneManager.switchTo(SceneEnum.Room);
					return true;
				} else {
					LoadBattleUtil.getInstance().getRoomInfo().setRoomId(enterRoomResponse.getRoomID());
				}
			} else {
				// Other room responses apply only when their room id matches the one
				// LoadBattleUtil tracks. For example, with tracked room 12, a response for room 7
				// returns false without touching RoomManager.
				if (LoadBattleUtil.getInstance().getRoomId() == roomResponse.getRoomID()) {
					ClientDataManager.getInstance().getRoomManager().processMinaResponse(minaResponse);
					return true;
				}
			}			
			
		} else if(minaResponse instanceof RoomInvitationResponse) {
			//好友向当前用户发出的邀请消息通知
			RoomInvitationResponse response = (RoomInvitationResponse) minaResponse;
			long uid = response.getFromUserID();
			FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
			// userName stays null for a non-friend, so the notice is built without a name while
			// the friends list is requested.
			String userName = null;
			FriendInfo friendInfo = fm.getFriendInfo(uid);
			if (friendInfo != null) {
				userName = friendInfo.getUserName();
			} else {//如不是好友，通过rpc去获取好友列表
				RpcClient.getInstance().friend.getAllFriends(UserInfo.getInstance().getUserId());
			}
			
			MessageNoticeManager messageNoticeManager = ClientDataManager.getInstance().getMessageNoticeManager();
			messageNoticeManager.addMessageNotice(new FriendInviteFightNotice(uid, userName, response.getRoomID(), response.getPort(), response.getHost()));

		} else if(minaResponse instanceof UserChatResponse) {
			ClientDataManager.getInstance().getRoomManager().processMinaResponse(minaResponse);
			return true;
			
		} else if(minaResponse instanceof GameLoadingResponse) {
			LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
			// World boss battles keep their type, and any other battle type becomes NetBattle
			// before the load scene opens.
			if (battleInfo.getBattleType() != BattleInitializerFactory.BattleType.WorldBossBattle) {
				battleInfo.setBattleType(BattleInitializerFactory.BattleType.NetBattle);
			} 
			
			LoadBattleUtil.getInstance().setBattleReady((GameLoadingResponse)minaResponse);
			HUB.sceneManager.switchTo(SceneEnum.LoadBattle);
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall call) throws JSONException {
		// call.result is cast to JSONObject for every command; commands are matched by exact name,
		// and only the first matching branch runs.
		JSONObject json = (JSONObject) call.result;
		
		String cmd = call.command;
		if (cmd.equals("Server.selectServer")) {
			// Stores the Mina server host and port in LoginHelper for later connections.
			String ipAdd = json.getString("server");
			int ipPort = json.getInt("port");
			LoginHelper.getInstance().setMinaServerAndPort(ipAdd, ipPort);
			
		} else if (cmd.equals("Package.getPackageContents")) {
			PackageManager pm = ClientDataManager.getInstance().getPackageManager();
			pm.parseJson(json);
			
		} else if (cmd.equals("Mall.getEquipmentList")) {
			ClientDataManager.getInstance().getMallManager().setMallItems(json);
			
		} else if ((cmd.equals("Player.setPlayerGender"))) {
			// Gender and name edits are applied locally only when the server's success result
			// arrives here.
			UserInfo.getInstance().applyEditGender();
		} else if ((cmd.equals("Player.updatePlayerName"))) {
			UserInfo.getInstance().applyEditName();
			
		} else if(cmd.equals("Mission.loadMissionList")
				|| cmd.equals("Mission.loadMissionDoneList")
				|| cmd.equals("Mission.finishTargetWithCrystal")
				|| cmd.equals("Mission.loadMissionNewList")
				|| cmd.equals("Mission.rewardMission")) {
			ClientDataManager.getInstance().getMissionsManager().parseMissionRpcResponse(call, this);
			
		} else if (cmd.equals("BossBattle.loadPveLevelUnlockInfo")) {
			ClientDataManager.getInstance().getPveStageManager().parsePveStageRpcResponse(call);
			
		} else if (cmd.equals("Rank.loadTodayWinRankList") 
				|| cmd.equals("Rank.loadYesterdayWinRankList")
				|| cmd.equals("Rank.loadGSRankList") 
				|| cmd.equals("Rank.loadTotalWinRankList")) {
			ClientDataManager.getInstance().getRankManager().parseRankRpcResponse(call);
			
		} else if(cmd.equals("Security.verifyPurchase")) {
			ClientDataManager.getInstance().getChargeManager().parseSecurityVerifyPurchase(call);
			
		} else if(cmd.equals("Buff.loadBuffItemList")) {
			System.out.println("buff item load: " + json);
			PackageManager pm = ClientDataManager.getInstance().getPackageManager();
			pm.loadBuff(json.getJSONArray("buffList"));
			
		} else if (cmd.equals("Message.sendMessage") 
				|| cmd.equals("Message.loadMessageList")
				|| cmd.equals("Message.getBroadcastNews")) {
			ClientDataManager.getInstance().getMessageManager().parseMessageRpcResponse(call);
			
		} else if (cmd.equals("Message.loadNoticeList") || cmd.equals("Message.loadMails")) {
			ClientDataManager.getInstance().getNoticeManager().parseNoticeRpcResponse(call);
		} else if (cmd.equals("Player.loadOtherPlayersInfo")) {
			RoomManager roomManger = ClientDataManager.getInstance().getRoomManager();
			// Other players' info is skipped while RoomManager's room id is -1.
			if(roomManger.getRoomId() != -1) {
				roomManger.handleOtherPlayerInfo(json);
			}
		} else if (cmd.equals("BossBattle.loadWorldBossState")) {
			ClientDataManager.getInstance().getWorldBossManager().parseWorldBossRpcResponse(call);
		} else {
			// Friend commands are checked in a nested chain, and a command matching none of them
			// is ignored.
			FriendsManager fm = ClientDataManager.getInstance().getFriendsManager();
			
			if(cmd.equals("Friend.getRequestUsers")) {
				fm.parseRequestData(json);
				
			} else if(cmd.equals("Friend.getFriendState")) {
				fm.updateFriendsOnlineState(json);
				
			} else if(cmd.equals("Friend.getResponseUsers")) {
				fm.parseResponseUsers(json);
				
			} else if(call.command.equals("Friend.getAll")) {
				fm.parseFriendsData(json);
				
			} else if(call.command.equals("Player.randomGetPlayersInfo")) {
				fm.parseRecommendData(json);
				
			} else if(call.command.equals("Friend.getFightInvite")) {
				JSONArray ja = json.getJSONArray("inviteList");
				MessageNoticeManager messageNoticeManager = ClientDataManager.getInstance().getMessageNoticeManager();
				// Each invite entry yields one notice built from its location (host, port, roomid)
				// and its info (userName, userid); a missing key throws JSONException out of this
				// method.
				for(int i = 0; i < ja.length(); i++) {
					JSONObject jj = ja.getJSONObject(i);
					JSONObject location = jj.getJSONObject("location");
					String host = location.getString("host");
					int port = location.getInt("port");
					int roomid = location.getInt("roomid");
					JSONObject info = jj.getJSONObject("info");
					String userName = info.getString("userName");
					long uid = info.getLong("userid");
					messageNoticeManager.addMessageNotice(new FriendInviteFightNotice(uid, userName, roomid, port, host));
				}
			}
		}
		// Always false, so subclass overrides decide their own return value after calling super.
		return false;
	}

	private void handleRPCServerErrorCode(RpcClient.RpcCall call) {
		JSONObject json = (JSONObject)call.result;
		int errCode;
		try {
			// A missing errCode is rethrown unchecked instead of being shown.
			errCode = json.getInt("errCode");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// The tip text is looked up by code before branching, so each branch shows the configured
		// message for that code.
		String errTip = ConfigManager.getInstance().getErrorTip(errCode);
		// These four codes show the tip and then end the app through exitRun.
		if(errCode==ErrorCode.SERVER_STATE_MAINTAIN || 
				errCode==ErrorCode.SESSION_INVALID || 
				errCode==ErrorCode.ILLEGAL_REQUEST || 
				errCode==ErrorCode.SERVER_WRONG){
			showNotifyWindow(errTip, exitRun);
			
		}else if(errCode==ErrorCode.REWARD_MISSION_INVALID){
			// Outside MissionScene this code shows nothing; inside it, the Runnable requests the
			// mission list again.
			if (this instanceof MissionScene) {
				Runnable runnable = new Runnable() {
					
					@Override
					public void run() {
						ClientDataManager.getInstance().getMissionsManager().sendloadMissionListRequest();
					}
				};
				showNotifyWindow(errTip, runnable);
			}
			
		}else if(errCode==ErrorCode.EQUIP_ITEM_SLOT_USED_OUT ||
				errCode==ErrorCode.SOLT_USED_OUT ||
				errCode==ErrorCode.NEEDLEVEL_NOT_REACH ||
				errCode==ErrorCode.NO_NEED_TO_REPAIR ||
				errCode==ErrorCode.CAN_NOT_REPAIR_ITEM ||
				errCode==ErrorCode.NOT_IN_PACK ||
				errCode==ErrorCode.EQUIP_WRONG_TYPE_EQUIPMENT ||
				errCode==ErrorCode.CANNOT_FETCH ||
				errCode==ErrorCode.SERVER_ERROR_DATA_FAULT) {
			
			// Package-related codes request fresh package contents and return to the hall.
			handlePackageErrorCode(errTip);
			
		} else if(errCode==ErrorCode.CRYNUM_NOT_CONSISTENT) {
			handleMallErrorCode(errTip);
		} else if(errCode==ErrorCode.CAN_NOT_STRENTHEN_ITEM || errCode==ErrorCode.SKILL_LEVEL_MAX || errCode==ErrorCode.SKILL_UPGREAD_INVALID) {
			showNotifyWindow(errTip, null);
			
		} else if(errCode==ErrorCode.COIN_CRYSTAL_NEED_MORE) {
			// Coin or crystal shortage leads to the charge scene through switchToCharge, which
			// also resets battle state.
			showNotifyWindow(errTip, switchToCharge);
		
		} else if(errCode == ErrorCode.CLIENT_VERSION_LOW) {
			try {
				// packageName comes from the error response and is passed to RateUtil. If it is
				// missing, the exception is uploaded and no window is shown.
				final String packageName = json.getString("packageName");
				Runnable okRun = new Runnable() {
					
					@Override
					public void run() {
						RateUtil.Rate(HUB.activity, packageName);
					}
				};
				// Cancel and back both send MSG_QUIT_APP_OK, so declining the update leaves the
				// app.
				Runnable cancelRun = new Runnable() {
					
					@Override
					public void run() {
						HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_QUIT_APP_OK);
					}
				};
				Runnable backRun = new Runnable() {
					
					@Override
					public void run() {
						HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_QUIT_APP_OK);
					}
				};
				showNotifyWindowWithCancle(R.string.notice_apk_require_update, okRun, cancelRun, backRun);
			} catch (JSONException e) {
				e.printStackTrace();
				RpcClient.getInstance().message.uploadClientException(e, null);
			}
		} else {
			// Unlisted codes only show the tip, with no follow-up action.
			showNotifyWindow(errTip, null);
		}
	}
	
	private void handlePackageErrorCode(String text){
		showNotifyWindow(text, new Runnable() {
			@Override
			public void run() {
				// The package request is sent before switching to the hall, on the same callback.
				RpcClient.getInstance().packageMng.getPackageContents(UserInfo.getInstance().getUserId());
				switchToHall();
			}
		});
	}
	
	private void handleMallErrorCode(String text) {
		showNotifyWindow(text, new Runnable() {
			@Override
			public void run() {
				// The mall list is requested again while the scene stays as it is.
				RpcClient.getInstance().mall.getEquipMentList(UserInfo.getInstance().getUserId());
			}
		});
	}

	/**
	 * Unlike switchToCharge, this switches to Charge directly, without resetting LoadBattleUtil or
	 * checking for a battle.
	 */
	public void noticeCoins() {
		showNotifyWindow(R.string.notice_coin_not_enough, new Runnable() {
			
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Charge);
			}
		});
	}
	public void noticeCrystals() {
		showNotifyWindow(R.string.notice_crystal_not_enough, new Runnable() {
			
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Charge);
			}
		});
	}
	
	private void switchToHall() {
		// Battle state is reset first. The scene is read from the scene manager rather than from
		// this, so the battle check applies to whichever scene is current when the Runnable runs,
		// and a battle leaves through its own exit routine.
		LoadBattleUtil.getInstance().reset();
		Scene scene = HUB.sceneManager.getCurrentScene();
		if (scene instanceof BattleScene) {
			((BattleScene)scene).exitBattleImpl(true);
		} else {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}

	private void switchToCharge() {
		// Same pattern as switchToHall. In a battle, exitBattleImpl(true) runs, and no charge
		// scene is opened here.
		LoadBattleUtil.getInstance().reset();
		Scene scene = HUB.sceneManager.getCurrentScene();
		if (scene instanceof BattleScene) {
			((BattleScene)scene).exitBattleImpl(true);
		} else {
			HUB.sceneManager.switchTo(SceneEnum.Charge);
		}
	}
}
