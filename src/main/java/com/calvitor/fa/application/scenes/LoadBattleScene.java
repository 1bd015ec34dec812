/*
 * Drives the battle loading screen through a small state machine kept in state. onSceneLoaded
 * resets it to Init, fills the loading window with the players from the stored loading response
 * and starts the animation. The next updateModel tick starts model building on a background thread
 * and moves to LoadModel. When that thread posts MSG_FINISH_LOAD_BATTLE_MODEL, the scene sends a
 * load-ready request and waits for a GameStartResponse, which stores the battle id, switches to
 * the Battle scene and asks the server for the human players' info.
 */
package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.battleInitializer.IBattleInitializer;
import com.calvitor.fa.application.battleInitializer.NetBattleInitializer;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerGameLoadReadyRequest;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.battle.GameStartResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.ui.window.LoadBattleWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;

import java.util.List;

public class LoadBattleScene extends SimpleScene
{
	/**
	 * Each handler acts only in the step it expects, so the steps run in enum order, once per
	 * load, and late or repeated messages are ignored.
	 */
	private LoadState state = LoadState.Init;
	
	public LoadBattleScene()
	{
		super("LoadBattleWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().vsGroup);
	}
	
	private void startLoadModel()
	{
		// The loading response must already be stored in LoadBattleUtil. A missing one or a mode
		// other than PVP or PVE is reported to the server and then thrown, so the state stays
		// Init.
		GameLoadingResponse gameLoadingResponse = (GameLoadingResponse)LoadBattleUtil.getInstance().getTempResponse();
		if(gameLoadingResponse == null)
		{
			RpcClient.getInstance().message.uploadClientException(null,"no loadingResponse have been recieved");
			throw new RuntimeException("no loadingResponse have been recieved");
		}
		if(gameLoadingResponse.getBattleMode() != BattleModel.BattleMode.PVP_MODE 
				&& gameLoadingResponse.getBattleMode() != BattleModel.BattleMode.PVE_MODE)
		{
			RpcClient.getInstance().message.uploadClientException(null,"not supported battle type: " + gameLoadingResponse.getBattleMode());
			throw new RuntimeException("not supported battle type: "
					+ gameLoadingResponse.getBattleMode());
		}
		
		// Building the game runs off the update thread, and its end is signalled by a message, so
		// the state change to SendLoadReadyRequest happens in handleLogicMessage, not here.
		new Thread(){
			@Override
			public void run() {
				BattleInitializerFactory.BattleType battleType = LoadBattleUtil.getInstance()
						.getBattleInfo().getBattleType();
				IBattleInitializer battleInitilizer = BattleInitializerFactory
						.getBattleInitilizer(battleType);
				((NetBattleInitializer)battleInitilizer).bindGameLoadingResponse((GameLoadingResponse)LoadBattleUtil.getInstance().getTempResponse());
				battleInitilizer.initGame();
				HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_FINISH_LOAD_BATTLE_MODEL);
			}
		}.start();
	}
	
	@Override
	protected boolean handleLogicMessage(GameMessage message)
	{
		// The superclass sees every message first; its result is ignored and this method always
		// returns false.
		super.handleLogicMessage(message);
		// A ping answer saying the user is not in the battle shows the connection-failure notice.
		// Confirming it returns to Profile and resets the loading data. The payload must be an
		// Integer.
		if(message.id == LogicMessages.RECEIVE_PING_RESPONSE)
		{
			if(((Integer)message.data).intValue() == LogicMessages.PARA_USER_NOT_IN_BATTLE)
			{
				NotifyWindow notifyWindow = (NotifyWindow)WindowFactory.getWindow("NotifyWindow");
				notifyWindow.setText(HUB.activity.getResources().getString(R.string.connection_fail));
				notifyWindow.setRunnable(new Runnable()
				{
					@Override
					public void run() 
					{
						HUB.sceneManager.switchTo(SceneEnum.Profile);
						LoadBattleUtil.getInstance().reset();
					}
				});
				getWindowManager().pushWindow(notifyWindow);
			}
		}
		else if(message.id == LogicMessages.MSG_FINISH_LOAD_BATTLE_MODEL)
		{
			// The ready request goes out only once, and only after updateModel has started loading
			// and set LoadModel.
			if(state == LoadState.LoadModel)
			{
				PlayerGameLoadReadyRequest request = new PlayerGameLoadReadyRequest(UserInfo.getInstance().getUserId(), LoadBattleUtil.getInstance().getBattleId());
				RequestResponseManager.getInstance().addRequest(request);
				LoadBattleUtil.getInstance().setLoadReady();
				switchState(LoadState.SendLoadReadyRequest);
			}
		}
		return false;
	}
	
	@Override
	protected boolean handleMinaMessageImpl(IResponse response) 
	{
		if(response instanceof GameStartResponse)
		{
			// A GameStartResponse that comes before the ready request, or a second one after
			// BattleStarted, is ignored.
			if(state == LoadState.SendLoadReadyRequest)
			{
				GameStartResponse gameStartResponse = (GameStartResponse)response;
				// The server's battle id replaces the stored one before the scene switch.
				LoadBattleUtil.getInstance().setBattleId(gameStartResponse.getBattleID());
				switchState(LoadState.RecivedBattleStartResponse);
				HUB.sceneManager.switchTo(SceneEnum.Battle);
				loadPlayersInfo();
				switchState(LoadState.BattleStarted);
			}
		}
		return false;
	}
	
	private void loadPlayersInfo()
	{
		// Two passes over the same list: the first counts humans to size the array, the second
		// fills it in list order. For players [human 7, AI 9, human 3], size is 2 and ids is [7,
		// 3].
		BattleScene bScene = (BattleScene)HUB.sceneManager.getScene(SceneEnum.Battle);
		List<Player> players = bScene.getBattleController().getPlayerList();
		int size = 0;
		for(int i = 0 ;i<players.size();i++)
		{
			Player player = players.get(i);
			if(player.getPlayerType() == PlayerInfo.TYPE_HUMAN)
			{
				size++;
			}
		}
		long[] ids = new long[size];
		int index = 0;
		for(int i = 0 ;i<players.size();i++)
		{
			Player player = players.get(i);
			if(player.getPlayerType() == PlayerInfo.TYPE_HUMAN)
			{
				ids[index] = player.getId();
				index++;
			}
		}
		RpcClient.getInstance().player.loadPlayersInfo(UserInfo.getInstance().getUserId(), ids, null);
	}
	
	@Override
	public void updateModel(long dt) 
	{
		super.updateModel(dt);
		// Runs on the first tick after onSceneLoaded; setting LoadModel right away keeps later
		// ticks from starting another thread, while a throw in startLoadModel leaves Init and it
		// is tried again next tick.
		if(state == LoadState.Init)
		{
			startLoadModel();
			switchState(LoadState.LoadModel);
		}
	}
	
	@Override
	protected void onSceneLoaded() 
	{
		super.onSceneLoaded();
		// Resetting to Init lets a reentered scene load again; getTempResponse must not be null
		// here, or initPlayerSprites gets a NullPointerException.
		switchState(LoadState.Init);
		LoadBattleWindow window = (LoadBattleWindow)WindowFactory.getWindow("LoadBattleWindow");
		GameLoadingResponse gameLoadingResponse = (GameLoadingResponse)LoadBattleUtil.getInstance().getTempResponse();
		window.initPlayerSprites(gameLoadingResponse.getPlayers());
		HUB.soundManager.stopBackground(Sounds.snd_29);
		window.startLoadAnimation();
	}
	
	@Override
	protected void onSceneUnloaded() 
	{
		super.onSceneUnloaded();
	}
	
	protected void switchState(LoadState newState)
	{
		// Assigns only on a change; there is no other side effect.
		if(state != newState)
		{
			state = newState;
		}
	}
	
	private enum LoadState
	{
		Init,
		LoadModel,
		SendLoadReadyRequest,
		RecivedBattleStartResponse,
		BattleStarted
	}
}
