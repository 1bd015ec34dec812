/*
 * Runs the battle screen: initBattleScene picks a menu window, a battle controller and a stage
 * controller for the battle type, then links them to each other and to the play stage. updateModel
 * advances the stage controller each frame. Logic, network, RPC and Mina messages are routed by
 * id, command string or response class into those controllers, the menu's widgets and the client
 * data managers. exitBattleImpl pings the server, quits the stage and switches scene by battle
 * type and mode. initBattleScene must run before the scene loads, before any handler or
 * initGuide/initSingleGame call and before exiting, because all of these use the controllers and
 * menu without null checks.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory.BattleType;
import com.calvitor.fa.application.battleInitializer.IBattleInitializer;
import com.calvitor.fa.application.battleInitializer.NetBattleInitializer;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.notification.CDTimeWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.DamageWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.EnterWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.ExitWorldBossNotificationInfo;
import com.calvitor.fa.application.client.request.PlayerGameLoadReadyRequest;
import com.calvitor.fa.application.client.request.UserPlayWorldBossPVERequest;
import com.calvitor.fa.application.client.response.ResumeBattleResponse;
import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.response.UserNotificationResponse;
import com.calvitor.fa.application.client.response.battle.AbstractBattleResponse;
import com.calvitor.fa.application.client.response.battle.GameEndResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;
import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;
import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;
import com.calvitor.fa.application.client.response.room.AbstractRoomResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.PlayStageControllerFactory;
import com.calvitor.fa.application.map.stage.controller.WorldBossPlayStageController;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.BattleControllerFactory;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.model.WorldBossBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.application.ui.widget.GamePopChatWidget;
import com.calvitor.fa.application.ui.widget.PlayerAvatarListView;
import com.calvitor.fa.application.ui.widget.PlayerGameAvatarIcon;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.ui.window.GameMenu;
import com.calvitor.fa.application.ui.window.GuideNoticeWindow;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.ui.window.WorldBossGameMenu;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.ui.Window;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleScene extends BaseScene {
	/**
	 * Created per battle by initBattleScene and set to null in onSceneUnloaded; only updateModel
	 * checks this and stageController for null.
	 */
	protected BaseBattleController	battleController;
	protected BasePlayStageController		stageController;
	/**
	 * Chosen by selectGameMenu and returned as the default window; it is null when the battle type
	 * matches none of the menu cases.
	 */
	protected GameMenu				gameMenu;

	/**
	 * Binds the battle texture group once at construction, before any battle is set up.
	 */
	public BattleScene() {
		super();

		getSceneView().bindTextureGroup(
				HUB.activity.getResourceParserManager().battleGroup);

	}

	/**
	 * Returns a BattleSceneView, which getPlayStage and initBattleScene cast the scene view back
	 * to.
	 */
	@Override
	protected SceneView initSceneView() {
		return new BattleSceneView(this);
	}

	@Override
	public void updateModel(long dt) {
		// The base update runs first, then the stage controller gets the same dt; the null check
		// lets frames pass before initBattleScene or after unload.
		super.updateModel(dt);

		if (stageController != null) {
			this.stageController.update(dt);
		}
	}

	@Override
	protected void onSceneLoaded() {
		LogUtil.d(this, "battle scene loaded: ", (System.currentTimeMillis()));
		
		// Relies on initBattleScene having set gameMenu to a GameMenu; the action buttons are
		// refreshed before the camera round state starts.
		GameMenu menu = (GameMenu) getDefaultWindow();
		menu.updateActionButtons();
		
		stageController.startToCameraRoundState();
	}

	@Override
	protected void onSceneUnloaded() {
		// Tweens on the camera are killed while stageController is still set, since the camera is
		// reached through it and it is nulled just below.
		HUB.tweenManager.killTarget(stageController.getPlayStage().getCamera());
		this.battleController = null;
		this.stageController = null;
		// Unbinding leaves the menu holding no reference to the discarded stage controller.
		GameMenu menu = (GameMenu) getDefaultWindow();
		menu.bindPlayStageController(null);
		
		
		
		RpcClient.getInstance().message.ping(UserInfo.getInstance().getUserId());
		
	}

	/**
	 * Order matters: the play stage is reset first so the new controller binds to a fresh stage,
	 * and the menu is chosen before it is bound to the controller. The later casts to world boss
	 * controller and menu types in the handlers assume the factories return those types for
	 * WorldBossBattle.
	 */
	public void initBattleScene(BattleType battleType) {

		((BattleSceneView) getSceneView()).resetPlayStage();

		// battleType must be one of the four cases selectGameMenu handles, because the binding
		// below calls into gameMenu.
		selectGameMenu(battleType);

		this.battleController = (BaseBattleController) BattleControllerFactory
				.getController(battleType);
		this.stageController = (BasePlayStageController) PlayStageControllerFactory
				.getController(battleType);

		this.gameMenu.bindPlayStageController(this.stageController);
		// The stage controller learns both the scene and the stage, and the stage learns the
		// controller, so either side can reach the other.
		this.stageController.bindBattleScene(this);
		this.stageController.bindPlayStage(this.getPlayStage());
		this.getPlayStage().bindPlayStageController(this.stageController);

		// A two-way link; the battle controller drives stage updates through it and the stage
		// controller reads battle state back.
		this.stageController.bindBattleController(battleController);
		this.battleController.bindPlayStageController(this.stageController);

	}

	public BasePlayStageController getPlayStageController() {
		return this.stageController;
	}

	public BaseBattleController getBattleController() {
		return this.battleController;
	}

	/**
	 * SingleBattle and NetBattle share the window registered under GameMenu's simple name.
	 * GuidBattle uses a window looked up by a literal name, and WorldBossBattle uses
	 * WorldBossGameMenu, which the world boss handlers cast gameMenu to. The result is installed
	 * with setWindow even when it is null.
	 */
	private void selectGameMenu(BattleType battleType) {
		switch (battleType) {
		case SingleBattle:
			gameMenu = (GameMenu) WindowFactory.getWindow(GameMenu.class
					.getSimpleName());
			break;
			
		case NetBattle:
			gameMenu = (GameMenu) WindowFactory.getWindow(GameMenu.class
					.getSimpleName());
			break;
			
		case GuidBattle:
			gameMenu = (GameMenu) WindowFactory
			.getWindow("GuideGameMenu");
			break;
			
		case WorldBossBattle:
			gameMenu = (GameMenu) WindowFactory
			.getWindow(WorldBossGameMenu.class.getSimpleName());
			
			break;

		default:
			gameMenu = null;
			break;
		}

		this.getWindowManager().setWindow(gameMenu);
	}

	@Override
	public Window getDefaultWindow() {
		return this.gameMenu;
	}

	/**
	 * An else-if chain on msg.id, so only the first matching branch runs; every branch ends by
	 * returning false.
	 */
	@Override
	protected boolean handleLogicMessage(GameMessage msg) {

		// Only a ping answer saying the player is not in the battle acts here.
		if (msg.id == LogicMessages.RECEIVE_PING_RESPONSE) {
			// msg.data must be a boxed Integer here; any other payload type throws
			// ClassCastException.
			int responseCode = (Integer) msg.data;
			if (LogicMessages.PARA_USER_NOT_IN_BATTLE == responseCode) {

				// Any other ping response code is ignored. Exiting with true resets the battle
				// info and, in PVP, goes to the profile rather than the room.
				showNotifyWindow(R.string.player_not_in_battle, new Runnable() {
					@Override
					public void run() {
						exitBattleImpl(true);
					}
				});
			}
		}

		// mina网络断开
		else if (msg.id == 11) {
			
			// Shows the same network-lost notice as a Mina reconnect failure and exits immediately
			// once it is dismissed.
			showNotifyWindow(R.string.mina_network_lost, new Runnable() {
				@Override
				public void run() {
					exitBattleImpl(true);
				}
			});
			
			return false;
		}

		else if (msg.id == LogicMessages.MSG_MISSIONS_DATA_ARRIVE) {
			try {
				ClientDataManager
						.getInstance()
						.getMissionsManager()
						.parseMissionLogicMessages((JSONArray) msg.data, this);
			} catch (JSONException e) {
				// A JSON failure is uploaded first and then rethrown unchecked, so it still
				// reaches the caller.
				RpcClient.getInstance().message
						.uploadClientException(e, null);
				throw new RuntimeException(e);
			}
		}

		else if (msg.id == LogicMessages.MSG_USER_LEVEL_UP) {
			// Only sets a flag; exitBattle later reads isLevelUp to show the level-up window
			// before leaving.
			battleController.setLevelUpFlag();
		}

		else if (msg.id == LogicMessages.MSG_GAME_SEND_MESSAGE) {//得到聊天信息，更新自己和其他人的聊天信息。

			RoomChatWidget newRoomChatWidget = ((GameMenu) getDefaultWindow()).getChatWidget();
			GamePopChatWidget newGamePopChatWidget = ((GameMenu) getDefaultWindow()).getGamePopChatWidget();

			ChatLogInfo chatLogInfo = (ChatLogInfo) msg.data;
			
			// Only the current user's own messages clear the input box; everyone's messages are
			// logged below.
			if(chatLogInfo.getuId() == UserInfo.getInstance().getUserId()){//自己聊天
				newRoomChatWidget.clearChatInput();//清楚聊天信息
			}
			
			if(newRoomChatWidget.isChatWidgetShow()){
				//显示聊天的话，不添加到聊天泡泡。添加到缓存
				newGamePopChatWidget.appendNewChatLog(chatLogInfo.getuId(),chatLogInfo.getUserName()+":",chatLogInfo.getUserChat(),false);
			}else{
				newGamePopChatWidget.appendNewChatLog(chatLogInfo.getuId(),chatLogInfo.getUserName()+":",chatLogInfo.getUserChat(),true);//添加到聊天缓存，并添加到聊天泡泡
			}
			
			// The chat log is refreshed whether or not the chat widget is visible, so it is
			// current when the widget is opened.
			newRoomChatWidget.updateChatLog();
			
			
		}
		
		/**---------以下是boss战和pve。处理聊天信息----------*/
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_DAMAGE_NOTIFICATION) {
			
			((WorldBossGameMenu) gameMenu).updateAvatarViewHp();
			
			// These world boss branches cast gameMenu to WorldBossGameMenu, so they assume the
			// world boss menu is active. The bubble text is built from the amount, for example a
			// damage of 350 gives "damage 350".
			DamageWorldBossNotificationInfo damageWorldBossNotificationInfo = (DamageWorldBossNotificationInfo) msg.data;
			
			GamePopChatWidget newGamePopChatWidget = ((GameMenu) getDefaultWindow()).getGamePopChatWidget();
			newGamePopChatWidget.appendNewChatLog(damageWorldBossNotificationInfo.getUserID(),
					damageWorldBossNotificationInfo.getUserName(),
					"damage "+damageWorldBossNotificationInfo.getDamagedHP(),
					true);
		}
		
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_ENTER_NOTIFICATION) {
			
			// The user's name and a fixed "joined " text go to both the chat cache and the bubble,
			// as the true flag shows.
			EnterWorldBossNotificationInfo enterWorldBossNotificationInfo = (EnterWorldBossNotificationInfo) msg.data;
			
			GamePopChatWidget newGamePopChatWidget = ((GameMenu) getDefaultWindow()).getGamePopChatWidget();
			newGamePopChatWidget.appendNewChatLog(enterWorldBossNotificationInfo.getUserID(),
					enterWorldBossNotificationInfo.getUserName(),
					"joined ",
					true);
		}
		
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_STRENGTHEN_NOTIFICATION) {//显示buffer
			
			((WorldBossGameMenu) gameMenu).showPlayerStrengthAttackBuffer();
			
		}
		
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_EXIT_NOTIFICATION) {
			
			// Mirrors the enter notice with an "exited " text.
			ExitWorldBossNotificationInfo exitWorldBossNotificationInfo = (ExitWorldBossNotificationInfo) msg.data;
			
			GamePopChatWidget newGamePopChatWidget = ((GameMenu) getDefaultWindow()).getGamePopChatWidget();
			newGamePopChatWidget.appendNewChatLog(exitWorldBossNotificationInfo.getUserID(),
					exitWorldBossNotificationInfo.getUserName(),
					"exited ",
					true);
		}
		
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_WEAK_NOTIFICATION) {
			
			((WorldBossGameMenu) gameMenu).updateAvatarViewHp();
			
		}
		
		else if (msg.id == LogicMessages.MSG_WORLD_BOSS_CDTIME_NOTIFICATION) {
			
			// The cooldown from the notice is written directly into the world boss stage
			// controller's cdTime field.
			CDTimeWorldBossNotificationInfo cdTimeWorldBossNotificationInfo = (CDTimeWorldBossNotificationInfo) msg.data;
			
			((WorldBossPlayStageController)stageController).cdTime = cdTimeWorldBossNotificationInfo.getCDTime();
			
		}

		/**---------以上是boss战和pve,处理聊天信息----------*/
		return false;
	}

	@Override
	protected boolean handleNetworkMessage(GameMessage msg) {
		// Stays true unless a tutorial battle step is running, in which case every network message
		// is swallowed without being handled.
		boolean continueHandle = true;
		BattleType battleType = LoadBattleUtil.getInstance().getBattleInfo()
				.getBattleType();

		if (GuideManager.getInstance().inTeachBattleStep()) {
			continueHandle = false;
		} else {
			
			// Shared by the failure branches below; each one exits immediately after its notice is
			// dismissed.
			Runnable exitBattle = new Runnable() {
				@Override
				public void run() {
					exitBattleImpl(true);
				}
			};
			

			if (msg.id == NetworkMessages.MINA_CONNECTION_LOST) {

				// A lost connection only tells the menu that resuming has begun; whether the
				// battle exits depends on the later reconnect result.
				this.getPlayStageController().getGameMenu()
						.onBattleResumeBegin();

				EasyTracker.getTracker().trackEvent("Battle", "MinaReconnect",
						String.valueOf(msg.data),
						UserInfo.getInstance().getUserId());
			}

			else if (msg.id == NetworkMessages.MINA_RECONNECT_FAIL) {
				EasyTracker.getTracker().trackEvent("Battle",
						"MinaReconnectFail", String.valueOf(msg.data),
						UserInfo.getInstance().getUserId());
				
				showNotifyWindow(R.string.mina_network_lost, exitBattle);

			} else if (msg.id == NetworkMessages.MINA_RECONNECT_OK) {
				// The instanceof test also rejects a null controller, so only a net battle
				// controller is told that reconnection succeeded.
				BaseBattleController controller = this.getBattleController();
				if (controller != null
						&& controller instanceof NetBattleController) {
					NetBattleController c = (NetBattleController) controller;
					c.onReconnectOk();
				}
			}
			
			else if (battleType == BattleType.WorldBossBattle) {
				
				if (msg.id == NetworkMessages.PHP_RESPONSE_WITH_ERROR_CODE) {

					// For this id, msg.data carries the failed RpcCall, whose result holds the
					// errCode.
					RpcClient.RpcCall rpcCall = (RpcClient.RpcCall) msg.data;
					handleRPCServerErrorCode(rpcCall);
					
				} else if (msg.id == NetworkMessages.PHP_TIME_OUT) {
					
					showNotifyWindow(R.string.php_time_out,exitBattle);
					
				}else if (msg.id == NetworkMessages.PHP_NETWORK_ERROR) {

					showNotifyWindow(R.string.php_network_error, exitBattle);
					
				}
			}

		}

		return continueHandle;
	}
	
	/**
	 * Reads errCode from the RPC result, where a missing key becomes an unchecked exception, and
	 * looks up its tip text in the config. Each of the eight listed codes shows the tip and then
	 * exits immediately, while any other code shows nothing. For example, WORLD_BOSS_END in a
	 * world boss battle leads through exitBattleImpl to the WorldBoss scene.
	 */
	private void handleRPCServerErrorCode(RpcClient.RpcCall rpcCall) {
		
		JSONObject rpcResultJsonObject = (JSONObject) rpcCall.result;
		
		int errCode = 0;
		String errTip = null;
		try {
			errCode = rpcResultJsonObject.getInt("errCode");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		errTip = ConfigManager.getInstance().getErrorTip(errCode);
		Runnable goHall = new Runnable() {
			@Override
			public void run() {
				exitBattleImpl(true);
			}
		};
		
		if (errCode == ErrorCode.SERVER_STATE_MAINTAIN) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.SESSION_INVALID) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.ILLEGAL_REQUEST) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.SERVER_WRONG) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.COIN_CRYSTAL_NEED_MORE) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.WORLD_BOSS_NOT_START) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.WORLD_BOSS_END) {
			showNotifyWindow(errTip,goHall);
			
		} else if (errCode == ErrorCode.BOSS_DIED) {
			showNotifyWindow(errTip,goHall);
			
		}
	
	}
	

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall rpcCall)
			throws JSONException {
		// Dispatches on the command string; JSON errors from any branch leave through the throws
		// clause, and every path returns false.
		JSONObject rpcResultJsonObject = (JSONObject) rpcCall.result;
		if (rpcCall.command.equals("Server.selectServer")) {

			String mina_server = rpcResultJsonObject.getString("server");
			int mina_port = rpcResultJsonObject.getInt("port");

			// Stores the Mina host and port returned by the server selection for LoginHelper to
			// use.
			LoginHelper.getInstance().setMinaServerAndPort(mina_server,
					mina_port);

		} else if (rpcCall.command.equals("NewGuide.newGuideNotice")) {
			int exp = rpcResultJsonObject.getInt("exp");
			int equipmentId = rpcResultJsonObject.getInt("equip");

			// Exp is added before checkLevelup so the check sees the new total. The notice window
			// then shows the exp with a single reward built from the equipment id, and the guide
			// moves to its next step.
			UserInfo.getInstance().gainExp(exp);
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			rewards.add(new BattleReward(2, equipmentId, 0, 1));
			this.battleController.checkLevelup();

			GuideNoticeWindow guideNoticeWindow = (GuideNoticeWindow) WindowFactory
					.getWindow(GuideNoticeWindow.class.getSimpleName());
			guideNoticeWindow.setInfo(exp, rewards);
			guideNoticeWindow.startWaiting();
			HUB.getCurrWindowManager().pushWindow(guideNoticeWindow);

			GuideManager.getInstance().toNextGuideStep();
		}

		else if (rpcCall.command.equals("BossBattle.getPveLevelInfo")) {
			// The server's double cooldown is narrowed to float for the PVE stage manager.
			ClientDataManager.getInstance().getPveStageManager()
					.updatePveStageCdTime(
							(float) rpcResultJsonObject.getDouble("cdTime"));
		}

		else if (rpcCall.command.equals("Mission.loadMissionDoneList")) {
			ClientDataManager.getInstance().getMissionsManager()
					.parseMissionRpcResponse(rpcCall, this);
		}

		else if (rpcCall.command
				.equals("BossBattle.backToLifeInWorldBossWithCrystal")) {
			// Reviving with crystals starts a loading wait tied to the game-loading handler, then
			// requests a new world boss round. The resulting GameLoadingResponse is routed to
			// resurrectBattle in handleMinaMessageImpl.
			HUB.waitingWindowController.startWaitingForMina(
					GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
			UserPlayWorldBossPVERequest userPlayWorldBossPVERequest = new UserPlayWorldBossPVERequest(
					UserInfo.getInstance().getUserId());
			RequestResponseManager.getInstance().addRequest(
					userPlayWorldBossPVERequest);
			
		}

		else if(rpcCall.command.equals("Player.loadOtherPlayersInfo")){
			
			JSONArray userinfoArray = rpcResultJsonObject.getJSONArray("userinfos");
			PlayerAvatarListView playerAvatarListView= ((GameMenu) getDefaultWindow()).getPlayerAvatarListView();
			// Each entry is parsed and applied only to a player that already has an avatar icon;
			// unknown ids are skipped.
			for(int i = 0;i<userinfoArray.length();i++){
				
				PlayerInfo playerInfo=PlayerUtil.readOtherJSON((JSONObject) userinfoArray.get(i));
				
				PlayerGameAvatarIcon findPlayerIconById = playerAvatarListView.findPlayerIconById(playerInfo.getId());
				
				if(findPlayerIconById!=null){
					findPlayerIconById.setPlayerInfo(playerInfo);
				}
			}
			
		}else{
			
			// All remaining commands go to the friends manager; a command matching none of the
			// four friend commands is ignored.
			FriendsManager friendsManager = ClientDataManager.getInstance()
					.getFriendsManager();
			
			if (rpcCall.command.equals("Friend.getRequestUsers")) {
				
				friendsManager.parseRequestData(rpcResultJsonObject);
				
			} else if (rpcCall.command.equals("Friend.getFriendState")) {
				friendsManager.updateFriendsOnlineState(rpcResultJsonObject);
				
			} else if (rpcCall.command.equals("Friend.getResponseUsers")) {
				
				friendsManager.parseResponseUsers(rpcResultJsonObject);
				
			} else if (rpcCall.command.equals("Friend.getAll")) {
				
				friendsManager.parseFriendsData(rpcResultJsonObject);
				
			}
		}

		

		return false;
	}

	@Override
	protected boolean handleMinaMessageImpl(IResponse response) {
		// Only net battles are handled; in any other battle every response passes through with
		// true.
		boolean continueHandle = true;

		if (LoadBattleUtil.getInstance().getBattleInfo().isNetBattle()) {
			// The cast runs before any branch, so in a net battle the battle controller must be a
			// NetBattleController.
			NetBattleController controller = (NetBattleController) battleController;

			// Responses for another battle or room are dropped with false, for example one with
			// battle id 41 while 42 is loaded. GameLoadingResponse is exempt because
			// resurrectBattle adopts its new battle id instead.
			if (response instanceof AbstractBattleResponse
					&& !(response instanceof GameLoadingResponse)) {
				AbstractBattleResponse abstractBattleResponse = (AbstractBattleResponse) response;
				if (abstractBattleResponse.getBattleID() != LoadBattleUtil
						.getInstance().getBattleId()) {
					return false;
				}
			}

			else if (response instanceof AbstractRoomResponse) {
				AbstractRoomResponse abstractRoomResponse = (AbstractRoomResponse) response;

				if (abstractRoomResponse.getRoomID() != LoadBattleUtil
						.getInstance().getRoomId()) {
					return false;
				}
			}

			LogUtil.d(this, "battle scene receive response: ",
					response);

			if (response instanceof ResumeBattleResponse) {
				ResumeBattleResponse resumeBattleResponse = (ResumeBattleResponse) response;

				resumeBattleScene(resumeBattleResponse);
				// After rebuilding, a resume-success logic message is sent; continueHandle stays
				// true for this branch.
				HUB.messageManager.sendSimpleMessage(4, LogicMessages.RESUME_BATTLE_SUCCESS);
			} else if (response instanceof RoundStartResponse
					|| response instanceof GameEndResponse
					|| response instanceof PlayerMoveResponse
					|| response instanceof PlayerShootResponse
					|| response instanceof NPCSkillEffectResponse
					|| response instanceof QuitBattleResponse) {
				// Round events are queued in the net controller rather than applied here, and
				// continueHandle stays true.
				controller.cacheResponse(response);
			} else if (response instanceof UserNotificationResponse) {
				BattleType battleType = LoadBattleUtil.getInstance()
						.getBattleInfo().getBattleType();
				
				// Notifications are handled only in world boss battles and are ignored in other
				// net battles.
				if (battleType == BattleType.WorldBossBattle) {
					//处理ws的通知
					WorldBossBattleController worldBossController = (WorldBossBattleController) controller;
					
					worldBossController.dealUserNotificationResponse((UserNotificationResponse) response);
					
				}
			}
			else if (response instanceof RoomInfoResponse) {
				// The room is entered in the battle info before the room manager processes the
				// same response, and handling stops here.
				LoadBattleUtil.getInstance().enterRoom(
						(RoomInfoResponse) response);

				ClientDataManager.getInstance().getRoomManager()
						.handleRoomInfoResponse((RoomInfoResponse) response);

				continueHandle = false;
			}
			else if (response instanceof UserChatResponse) {
				
				GameMenu newGameMenu = (GameMenu) getDefaultWindow();
				PlayerAvatarListView playerAvatarListView = newGameMenu.getPlayerAvatarListView();

				// The sender's name comes from the avatar list and is passed along with the chat
				// response.
				String playNameById = playerAvatarListView.findPlayerNameByPlayerId(((UserChatResponse) response).getFromUserID());

				ClientDataManager.getInstance().getGameChatManager()	.handleUserGameChatResponse((UserChatResponse) response,playNameById);
				
				continueHandle = false;
			} else if (response instanceof GameLoadingResponse) {
				
				BattleType battleType = LoadBattleUtil.getInstance()
						.getBattleInfo().getBattleType();
				// Only world boss battles resurrect on a loading response; in every case handling
				// stops here.
				if (battleType == BattleType.WorldBossBattle) {
					resurrectBattle((GameLoadingResponse) response);
				}
				continueHandle = false;
			}else {
				// Any other response type in a net battle is consumed with false.
				continueHandle = false;
			}
		}

		return continueHandle;
	}

	public void resumeBattleScene(
			ResumeBattleResponse resumeBattleResponse) {
		LogUtil.d(this, "reload battle start");
		// Always uses the net battle initializer. The resume response must be bound before
		// resumeGame rebuilds state into the current battle and stage controllers.
		IBattleInitializer battleInitilizer = BattleInitializerFactory
				.getBattleInitilizer(BattleType.NetBattle);

		((NetBattleInitializer) battleInitilizer)
				.bindResumeBattleResponse(resumeBattleResponse);
		((NetBattleInitializer) battleInitilizer).resumeGame(battleController, stageController);

		LogUtil.d(this, "reload battle finish");
	}

	/**
	 * Order matters: the stage enters its resurrect state, then the battle info takes the new
	 * battle and map ids so the battle id filter accepts the new battle's responses. The
	 * controller then continues with the response's players, the stage is told resurrection is
	 * done, and a load-ready request is sent with the same battle id.
	 */
	public void resurrectBattle(GameLoadingResponse response) {
		long battleId = response.getBattleID();

		List<Player> players = response.getPlayers();
		WorldBossPlayStageController pvePlayStageController = (WorldBossPlayStageController) stageController;
		pvePlayStageController.onBattleResurrectBegin();

		LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance()
				.getBattleInfo();
		battleInfo.setBattleId(response.getBattleID());
		battleInfo.setMapId(response.getMapID());

		((WorldBossBattleController) battleController).continueBattle(battleId, players);

		pvePlayStageController.onBattleResurrected();

		PlayerGameLoadReadyRequest playerGameLoadReadyRequest = new PlayerGameLoadReadyRequest(
				UserInfo.getInstance().getUserId(), battleId);

		RequestResponseManager.getInstance().addRequest(
				playerGameLoadReadyRequest);
	}

	protected PlayStage getPlayStage() {
		return ((BattleSceneView) this.getSceneView()).getPlayStage();
	}

	public void initGuide() {
		// The guide initializer sets up the game before the first turn is opened for the current
		// user's id.
		IBattleInitializer initializer = BattleInitializerFactory.getBattleInitilizer(BattleType.GuidBattle);
		initializer.initGame();
		this.battleController.startTurn(UserInfo.getInstance().getUserId(), 1,
				null, 0, 0, 1500000L);
		HUB._handler.sendEmptyMessage(2);
	}

	public void initSingleGame() {
		// Opens the first turn with fixed arguments once the single-battle initializer has run.
		IBattleInitializer initializer = BattleInitializerFactory.getBattleInitilizer(BattleType.SingleBattle);
		initializer.initGame();
		this.battleController.startTurn(1L, 1, null, 0, 0, 15000L);
	}

	public void exitBattle() {
		// When a level-up was flagged, only the level-up window is pushed with the current level,
		// and no exit happens here. Otherwise the exit is not immediate, so a room-entry PVP
		// battle can return to its room.
		if (this.battleController.isLevelUp()) {
			LevelUpWindow levelUpWindow = (LevelUpWindow) (this.getWindowManager()
					.pushWindow(LevelUpWindow.class.getSimpleName()));
			levelUpWindow.setLevelUpText(UserInfo.getInstance().getLevel());
		} else {
			exitBattleImpl(false);
		}
	}

	/**
	 * Pings, quits the stage and switches scene. Battle type is checked before battle mode, so a
	 * world boss battle goes to the WorldBoss scene whatever its mode. In PVP, a room entry with
	 * isImmediatelyExit false goes to Room; with true it goes to Profile.
	 */
	public void exitBattleImpl(boolean isImmediatelyExit) {
		RpcClient.getInstance().message.ping(UserInfo.getInstance()
				.getUserId());

		this.stageController.quitBattle();

		LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance()
				.getBattleInfo();
		if (battleInfo.getBattleType() == BattleType.GuidBattle) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		} else if (battleInfo.getBattleType() == BattleType.SingleBattle) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
			
		} else if (battleInfo.getBattleType() == BattleType.WorldBossBattle) {
			HUB.sceneManager.switchTo(SceneEnum.WorldBoss);
			
		} else if (battleInfo.getBattleMode() == BattleModel.BattleMode.PVE_MODE) {
			if (GuideManager.getInstance().getGuideFlag()) {
				HUB.sceneManager.switchTo(SceneEnum.Hall);
			} else {
				HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
			}
		} else if (battleInfo.getBattleMode() == BattleModel.BattleMode.PVP_MODE) {
			if (battleInfo.getEntryType() == Constants.EntryType.room && !isImmediatelyExit) {
				HUB.sceneManager.switchTo(SceneEnum.Room);
			} else {
				HUB.sceneManager.switchTo(SceneEnum.Profile);
			}
		}
		
		// Battle info is reset only for play-now entries or immediate exits, so a normal exit from
		// a room battle keeps it for the room scene.
		if(battleInfo.getEntryType() == Constants.EntryType.playNow || isImmediatelyExit){
			LoadBattleUtil.getInstance().reset();
		}
		
		
	}
}
