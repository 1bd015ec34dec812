/*
 * Drives a networked battle by replaying server responses on top of the NPC battle logic.
 * Responses are queued through cacheResponse, and updateImpl takes at most one per tick, and only
 * while _isReadyToExecuteNextResponse is set. Responses that start an animation (another player's
 * move, a shot, an NPC skill) clear that flag. It is set again when step playback, bullet
 * settling, the NPC skills or the post-quit wait finish. The local player's moves, shots and
 * passes go out as requests through RequestResponseManager, and a shot's bullet is launched only
 * when the server's shoot response is handled. At each round start, local players that differ from
 * the server's statuses are overwritten.
 */
package com.calvitor.fa.application.model;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerMoveRequest;
import com.calvitor.fa.application.client.request.PlayerPassRequest;
import com.calvitor.fa.application.client.request.PlayerShootRequest;
import com.calvitor.fa.application.client.request.ResumeBattleRequest;
import com.calvitor.fa.application.client.response.battle.GameEndResponse;
import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;
import com.calvitor.fa.application.client.response.battle.round.AbstractBattleRoundResponse;
import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;
import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.NetPlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.widget.SkillLabel.SkillType;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.MapLoadUtil.MapData;
import com.calvitor.fa.model.BattleModel.LandformMode;
import com.calvitor.fa.model.BattleModel.PlayerActionType;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.PlayerUpdater;
import com.calvitor.fa.model.PlayerUpdater.StepInfoContainer;
import com.calvitor.fa.model.PlayerUpdater.StepUpdateCallback;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NetBattleController extends NPCBattleController implements StepUpdateCallback
{
	/**
	 * Set true at the end of reload and stays true until resetModelReloadedFlag is called; nothing
	 * else in this class clears it.
	 */
	protected boolean					_isModelReloaded		= false;
	
	/**
	 * Only written through setReloadingFlag and read through isReloading; reload itself does not
	 * touch it.
	 */
	private boolean						_isReloading			= false;
	
	/**
	 * Statuses from the latest round start; checkPlayerStatus compares them with the local
	 * players, and a null list makes that check pass.
	 */
	protected List<PlayerStatus>		_serverPlayerStatus;
	
	/**
	 * The crater list handed to the last reload, exposed by getCraterList; null until reload runs.
	 */
	private List<CraterInfo>			_craterList;
	
	/**
	 * Gate for dealResponse: while false, queued responses wait. It is cleared by responses that
	 * start a move, shot or NPC skill replay, or by a quit followed by a game end. It is set again
	 * by updateOtherPlayerState, onBulletWaitingEnd, onAllNpcSkillUsed or the quit countdown in
	 * updateUnit.
	 */
	protected boolean					_isReadyToExecuteNextResponse;
	
	/**
	 * Unbounded, so cacheResponse never blocks; it is created in initBattle, so responses can only
	 * be cached after that has run.
	 */
	protected BlockingQueue<IResponse>	_responseQueue;
	
	/**
	 * Pending steps of a non-local active player, filled from PlayerMoveResponse and played back
	 * by updateOtherPlayerState; emptied at each turn start and on reload.
	 */
	protected StepInfoContainer			otherStepInfoContainer;
	
	/**
	 * Reused scratch list that updateTime fills with the steps reached during one tick, so they
	 * are applied before the step still in progress.
	 */
	ArrayList<StepInfo>					instantStepList				= new ArrayList<StepInfo>();
	
	@Override
	protected void initBattle(long battleId, int mapId, long myId, long activePlayerId)
	{
		super.initBattle(battleId, mapId, myId, activePlayerId);
		// A fresh container and queue are made on every call, so anything queued before a re-init
		// is dropped; the gate starts open so the next tick can take a response.
		otherStepInfoContainer = new StepInfoContainer();
		_responseQueue = new LinkedBlockingQueue<IResponse>();
		_isReadyToExecuteNextResponse = true;
	}
	
	public void reload(long battleId, int mapId, long myId, long activePlayerId, List<Player> players,
			List<CraterInfo> craterList, RoundSnapshot snapshot, long roundPeriod, int roundCount,
			MapData mapSourceData, LandformMode landformMode)
	{
		markNpcSkills();
		_craterList = craterList;
		
		initBattle(battleId, mapId, myId, activePlayerId);
		
		// Every player gets the map's landform before the model is rebuilt with those players.
		Landform landform = mapSourceData.getLandform();
		for (int i = 0; i < players.size(); i++)
		{
			Player p = players.get(i);
			p.setLandform(landform);
		}
		
		_model.reload(mapSourceData.getMapWidth(), mapSourceData.getMapHeight(), landform, players,
				mapSourceData.getBulletsModel(), mapSourceData.getCratersModel(), craterList, ConfigManager.getInstance(), landformMode);
		_model.setRoundSnapshot(snapshot, activePlayerId);
		
		_roundCount = roundCount;
		_roundCountdown = roundPeriod;
		
		// Empties the queue and pending moves so playback continues from the reloaded snapshot.
		_responseQueue.clear();
		otherStepInfoContainer.clear();
		
		// Steps the local player recorded but has not sent yet go out as a move request before the
		// controller waits for the server.
		if (myActions.getNewStepCount() != 0)
			onActionDataReadyToSend();
		switchState(BattleState.PLAYER_WAITING);
		
		_isModelReloaded = true;
	}
	
	public void cacheResponse(IResponse response)
	{
		// Called with each incoming response; it is only acted on later, from updateImpl through
		// dealResponse.
		_responseQueue.add(response);
	}
	
	public boolean isReloading()
	{
		return _isReloading;
	}
	
	public void setReloadingFlag(boolean v)
	{
		_isReloading = v;
	}
	
	public boolean isModelReloaded()
	{
		return _isModelReloaded;
	}
	
	public void resetModelReloadedFlag()
	{
		_isModelReloaded = false;
	}
	
	public List<CraterInfo> getCraterList()
	{
		return _craterList;
	}
	
	@Override
	public void updateImpl(long time)
	{
		// A round start taken from the queue returns true, and the base update is skipped for that
		// tick; any other outcome lets the normal update run in the same tick.
		if (!dealResponse())
		{
			super.updateImpl(time);
		}
		
	}
	
	@Override
	protected void updateOtherPlayerState(long time)
	{
		super.updateOtherPlayerState(time);
		// net move logic
		Player player = getPlayerById(_activePlayerId);
		
		// Tick duration is truncated to int for the step container.
		int myDt = (int) time;
		
		if (!otherStepInfoContainer.isAllStepDone())
		{
			// Advances playback by this tick. Steps passed over in full land in instantStepList
			// and are applied in list order, and then the step still in progress is applied so the
			// player is shown mid-step.
			otherStepInfoContainer.updateTime(myDt, instantStepList);
			
			StepInfo step;
			for (int i = 0; i < instantStepList.size(); i++)
			{
				step = instantStepList.get(i);
				PlayerUpdater.applyStepInfo(player, step, _model, this);
			}
			
			if (!otherStepInfoContainer.isAllStepDone())
			{
				// have more step to do
				StepInfo currStep = otherStepInfoContainer.getCurrStep();
				PlayerUpdater.applyStepInfo(player, currStep, _model, this);
			}
			else
			{
				// all step done
				player.setState(0);
				// Reopens the gate that the PlayerMoveResponse queuing these steps had closed;
				// state 0 is also what onRoundFinish treats as not moving.
				_isReadyToExecuteNextResponse = true;
			}
			
		}
	}
	
	@Override
	public void afterStepInfoApply(Player player, StepInfo step)
	{
		// Mirrors each applied step onto the active hero's view. Moves and turns resync position
		// and facing, the three skills play by their action value, power max has its own call, and
		// items refresh the hp bar; other step types change nothing here.
		HeroController activeHero = playStageController.getActiveHero();
		
		PlayerActionType type = step.type;
		if (type == PlayerActionType.PLAYER_MOVE_RIGHT || type == PlayerActionType.PLAYER_MOVE_LEFT)
		{
			activeHero.syncDirectionAndPosition();
		}
		else if (type == PlayerActionType.PLAYER_COMBO)
		{
			activeHero.useSkill(SkillType.skill, PlayerActionType.PLAYER_COMBO.getValue());
		}
		else if (type == PlayerActionType.PLAYER_SEPARATE)
		{
			activeHero.useSkill(SkillType.skill, PlayerActionType.PLAYER_SEPARATE.getValue());
		}
		else if (type == PlayerActionType.PLAYER_POWER_UP)
		{
			activeHero.useSkill(SkillType.skill, PlayerActionType.PLAYER_POWER_UP.getValue());
		}
		else if (type == PlayerActionType.PLAYER_POWER_MAX)
		{
			activeHero.usePowMax();
		}
		else if (type == PlayerActionType.PLAYER_TURN_LEFT)
		{
			activeHero.syncDirectionAndPosition();
		}
		else if (type == PlayerActionType.PLAYER_TURN_RIGHT)
		{
			activeHero.syncDirectionAndPosition();
		}
		else if (type == PlayerActionType.PLAYER_ITEM_ONE || type == PlayerActionType.PLAYER_ITEM_TWO)
		{
			activeHero.updatePlayerBlood();
		}
	}
	
	@Override
	public void beforeStepInfoApply(Player player, StepInfo step)
	{
		HeroController activeHero = playStageController.getActiveHero();
		PlayerActionType type = step.type;
		if (type == PlayerActionType.PLAYER_ITEM_ONE || type == PlayerActionType.PLAYER_ITEM_TWO)
		{
			// Runs before the step is applied, so the potion shown is read from the player's item
			// slots as they stand before that step.
			activeHero.usePotion(player.getItems()[PlayerUpdater.getItemIndex(step)]);
		}
	}
	
	@Override
	protected void handleLanchBulletRequest(long playerId, float pow, float angle)
	{
		// The shot is not launched locally. The player is stopped, a lay step is recorded and
		// pending steps are flushed, so the move request is queued ahead of the shoot request; the
		// bullet appears when the PlayerShootResponse is handled.
		_model.playerStop(_myId);
		addActionData(PlayerActionType.PLAYER_LAY, 0);
		onActionDataReadyToSend();
		
		PlayerShootRequest request = new PlayerShootRequest(_battleId, _roundCount, _myId, pow, angle);
		RequestResponseManager.getInstance().addRequest(request);
	}
	
	@Override
	public void pass()
	{
		// The final flag is true here and false for the pass that onRoundFinish sends.
		PlayerPassRequest request = new PlayerPassRequest(_battleId, _roundCount, _myId, true);
		RequestResponseManager.getInstance().addRequest(request);
	}
	
	private boolean dealResponse()
	{
		boolean execute = false;
		// At most one response per call, and only while the gate is open; later responses wait for
		// following ticks.
		if (_isReadyToExecuteNextResponse && _responseQueue.size() > 0)
		{
			IResponse response = _responseQueue.poll();
			LogUtil.d(this, "apply response: ", response);
			execute = dealResponseImpl(response);
		}
		
		return execute;
	}
	
	protected boolean dealResponseImpl(IResponse response)
	{
		// Round responses for another round are taken off the queue and dropped;
		// RoundStartResponse is exempt because it carries the new round number. Example: with
		// _roundCount 7, a PlayerShootResponse for round 6 is discarded without effect.
		if (response instanceof AbstractBattleRoundResponse && !(response instanceof RoundStartResponse))
		{
			if (((AbstractBattleRoundResponse) response).getRoundCount() != _roundCount)
				return false;
		}
		
		if (response instanceof GameEndResponse)
		{
			GameEndResponse ger = (GameEndResponse) response;
			PlayerEndInfo[] playerEndInfos = ger.getPlayerEndInfos();
			for (int i = 0; i < playerEndInfos.length; i++)
			{
				PlayerEndInfo playerEndInfo = playerEndInfos[i];
				// Only the entry whose user id matches the logged-in user becomes the game-over
				// info; other entries are skipped.
				if (playerEndInfo.getUserID() == UserInfo.getInstance().getUserId())
				{
					setGameOverInfo(playerEndInfo);
				}
			}
			
			_victoryGroup = ger.getVictoryGroup();
			_battleEndConcludeState = ger.getConcludeState();
			// refresh the pve stage info
			ClientDataManager.getInstance().getPveStageManager().sendGetPveStageInfoRequest();
		}
		else if (response instanceof QuitBattleResponse)
		{
			QuitBattleResponse qbr = (QuitBattleResponse) response;
			long quitUserId = qbr.getUserID();
			
			// Only a kick of the local player takes the kicked path; any other quit removes the
			// quitting player from the model.
			if (quitUserId == _myId && qbr.isKick())
			{
				// we were kicked
				((NetPlayStageController) playStageController).onMySelfKicked();
			}
			else
			{
				// just someone quit
				Player player = _model.getPlayerById(quitUserId);
				// The Player object is fetched before removal so it can still be handed to the
				// stage afterwards.
				_model.removePlayer(quitUserId);
				((NetPlayStageController) playStageController).onOtherPlayerQuit(player);
				
				// A game end queued right behind the quit is held back: QUIT_WAITING with the gate
				// closed lets updateUnit count down before that response is handled.
				IResponse nextResponse = _responseQueue.peek();
				if (nextResponse != null && nextResponse instanceof GameEndResponse)
				{
					switchState(BattleState.QUIT_WAITING);
					_isReadyToExecuteNextResponse = false;
				}
			}
		}
		else if (response instanceof RoundStartResponse)
		{
			RoundStartResponse rsr = (RoundStartResponse) response;
			startTurn(rsr.getActiveUid(), rsr.getRoundCount(), rsr.getPlayerUpdates(),
					rsr.isCritical(), rsr.getWind(), rsr.roundPeriod());
			// The only case that returns true, which makes updateImpl skip the base update for
			// this tick.
			return true;
		}
		else if (response instanceof PlayerMoveResponse)
		{
			PlayerMoveResponse pmr = (PlayerMoveResponse) response;
			
			if (pmr.getPlayerID() != _myId)
			{
				// A move with no steps leaves the gate open, so the next response can be taken on
				// the next tick.
				if (pmr.getStepData().length > 0)
				{
					setReceivedMoveData(pmr.getStepData(), pmr.getPlayerStatus().x,
							pmr.getPlayerStatus().y, pmr.getPlayerStatus().orientation);
					_isReadyToExecuteNextResponse = false;
				}
			}
			else
			{
				// The server's echo of the local player's own move marks steps up to this id as
				// sent.
				int id = pmr.getLastStepId();
				myActions.markSended(id);
			}
		}
		else if (response instanceof PlayerShootResponse)
		{
			PlayerShootResponse psr = (PlayerShootResponse) response;
			getPlayerById(psr.getPlayerID());
			// The bullet starts from the position, power and angle the server reports, and the
			// turn's damage is stored for calcOrPickOutDamageInfo to read.
			lanchBulletImpl(psr.getPlayerID(), psr.getPlayerPosition().x,
					psr.getPlayerPosition().y, psr.getPower(),
					psr.getAngle());
			
			TurnDamageInfo damageInfo = psr.getTurnDamageInfo();
			_model.setEachTurnDamageInfo(damageInfo);
			
			// Reopened by onBulletWaitingEnd once every player lies still or is dead.
			_isReadyToExecuteNextResponse = false;
		}
		else if (response instanceof NPCSkillEffectResponse)
		{
			// boss or minion's skill action
			if (canExecuteNPCSkill())
			{
				NPCSkillEffectResponse skillResponse = (NPCSkillEffectResponse) response;
				// A response with no effects is only logged and leaves the gate open; otherwise
				// the gate stays closed until onAllNpcSkillUsed.
				if (skillResponse.getEffects().size() != 0)
				{
					npcInitSkills(skillResponse.getSkillID(), skillResponse.getEffects());
					_isReadyToExecuteNextResponse = false;
				}
				else
					LogUtil.d(this, "skill data is empty");
			}
		}
		return false;
	}
	
	protected boolean canExecuteNPCSkill()
	{
		// Hook for subclasses; here every NPC skill response is executed.
		return true;
	}
	
	@Override
	protected boolean updateUnit()
	{
		// wait a while after another player quit before handling the next response
		if (_state == BattleState.QUIT_WAITING)
		{
			// Each call in QUIT_WAITING takes 20 off the countdown; e.g. starting at 1000, the
			// gate reopens on the 50th call. The state itself is not changed here.
			_waitingCountdown -= 20;
			if (_waitingCountdown <= 0)
			{
				_isReadyToExecuteNextResponse = true;
			}
		}
		
		return super.updateUnit();
	}
	
	public void setReceivedMoveData(StepInfo[] receivedMoveData, float destinationX,
			float destinationY, int destinyOrient)
	{
		// Appends behind any steps still pending, so moves received back to back play in order.
		otherStepInfoContainer.appendStepInfos(receivedMoveData);
	}
	
	@Override
	protected void onRoundFinish()
	{
		// Only the local player's own acting turn needs this cleanup.
		if (_state != BattleState.PLAYER_ACT || _activePlayerId != _myId)
			return;
		
		// A player still moving (state not 0) is stopped, and a lay step is recorded so the server
		// gets where it stopped.
		if (getPlayerById(_myId).getState() != 0)
		{
			_model.playerStop(_myId);
			addActionData(PlayerActionType.PLAYER_LAY, 0);
		}
		
		if (myActions.getNewStepCount() != 0)
		{
			// Example: if the only new step is a lay, nothing is sent; a lay that follows a move
			// is sent together with the move.
			if (myActions.getNewStepCount() == 1
					&& myActions.getLastStep().type == PlayerActionType.PLAYER_LAY)
			{
				// do nothing
			}
			else
				onActionDataReadyToSend();
		}
		// While the menu countdown is visible, a pass with flag false is also sent.
		if (playStageController.getGameMenu().isCountDownVisible())
		{
			// send pass request
			PlayerPassRequest request = new PlayerPassRequest(_battleId, _roundCount, _myId,
					false);
			RequestResponseManager.getInstance().addRequest(request);
		}
	}
	
	@Override
	public void startTurn(long activePlayerId, int roundCount, List<PlayerStatus> playerStatus,
			int isCritical, int wind, long roundPeriod)
	{
		_serverPlayerStatus = playerStatus;
		// checkPlayerStatus overwrites diverging local players as a side effect, before the base
		// startTurn runs. When players diverge, only that case is reported even if craters also
		// diverge.
		boolean isPlayerInconsistent = checkPlayerStatus() ? false : true;
		boolean isCraterInconsistent = checkCraterPosition() ? false : true;
		if (isPlayerInconsistent || isCraterInconsistent)
		{
			if (isPlayerInconsistent)
			{
				// Divergence is reported to analytics and the log, but the turn goes ahead either
				// way.
				EasyTracker.getTracker().trackEvent("Battle",
						"MinaReconnect", "player inconsistent",
						UserInfo.getInstance().getUserId());
				Log.e("NetBattleController", "player data inconsistent");
			}
			else
			{
				EasyTracker.getTracker().trackEvent("Battle",
						"MinaReconnect", "crater inconsistent",
						UserInfo.getInstance().getUserId());
				Log.e("NetBattleController", "crater data inconsistent");
			}
		}
		// Leftover playback steps of the previous active player are dropped before the new turn
		// begins.
		otherStepInfoContainer.clear();
		super.startTurn(activePlayerId, roundCount, playerStatus, isCritical, wind, roundPeriod);
	}
	
	public void onReconnectOk()
	{
		// Unsent local steps are flushed first, so the move request is queued ahead of the resume
		// request.
		onActionDataReadyToSend();
		
		ResumeBattleRequest request = new ResumeBattleRequest(getMyId(), getBattleId());
		RequestResponseManager.getInstance().addRequest(request);
	}
	
	@Override
	protected void onActionDataReadyToSend()
	{
		Player player = getPlayerById(_myId);
		// Every flush appends a turn step for the current facing (-1 left, 1 right), so the server
		// gets the final orientation even when nothing else is new; other values add no step.
		if (player.getOrientation() == -1)
			myActions.addStep(new StepInfo(PlayerActionType.PLAYER_TURN_LEFT, 0));
		else if (getPlayerById(_myId).getOrientation() == 1)
			myActions.addStep(new StepInfo(PlayerActionType.PLAYER_TURN_RIGHT, 0));
		
		StepInfo[] result = myActions.getNewStepsToSend();
		
		// create player move request
		PlayerMoveRequest request = new PlayerMoveRequest(_battleId, _roundCount, _myId, result);
		RequestResponseManager.getInstance().addRequest(request);
		
		super.onActionDataReadyToSend();
	}
	
	protected boolean checkPlayerStatus()
	{
		boolean result = true;
		if (_serverPlayerStatus != null)
		{
			for (int i = 0; i < _serverPlayerStatus.size(); i++)
			{
				PlayerStatus status = _serverPlayerStatus.get(i);
				Player player = getPlayerById(status.id);
				LogUtil.d(this, "player server status:", status, " client status: ", player);
				// Exact comparison. Every mismatching player is corrected.
				if (((needCheckHp(player) && status.hp != player.getHp())
						|| status.orientation != player.getOrientation()
						|| status.x != player.getX() || status.y != player.getY() || status.power != player
						.getPower()))
				{
					// inconsistent player status, take the server data
					player.setX(status.x);
					// Position, hp and facing are copied from the server. Power only takes part in
					// the comparison, and hp is copied even when needCheckHp left it out of the
					// check.
					player.setY(status.y);
					player.setHp(status.hp);
					player.setOrientation(status.orientation);
					
					// The hero view may be absent; then only the model is corrected.
					HeroController hero = playStageController.getHeroById(player.getId());
					if (hero != null)
					{
						hero.syncDirectionAndPosition();
						hero.updatePlayerBlood();
					}
					
					Log.e("BattleController", "player inconsistent server status:" + status
							+ " client status: " + player);
					result = false;
				}
			}
		}
		return result;
	}
	
	protected boolean needCheckHp(Player player)
	{
		// When a subclass returns false, a differing hp alone no longer counts as a mismatch.
		return true;
	}
	
	private boolean checkCraterPosition()
	{
		return true;
	}
	
	@Override
	protected BulletDamageInfo calcOrPickOutDamageInfo(Player attacker, BulletParabola bulletPara)
	{
		// Damage is not computed on the client: it is looked up by bullet id in the turn damage
		// info stored from the last PlayerShootResponse.
		return getTurnDamageInfo().getBulletDamageInfo(bulletPara.getId());
	}
	
	@Override
	protected void onBulletWaitingEnd()
	{
		// The next response is allowed only once every player lies still or is dead; otherwise the
		// gate stays closed.
		if (_model.isAllPlayersLayOrDead())
		{
			_isReadyToExecuteNextResponse = true;
		}
	}
	
	@Override
	public void npcEndCurrSkill()
	{
		super.npcEndCurrSkill();
	}
	
	@Override
	protected void onAllNpcSkillUsed()
	{
		super.onAllNpcSkillUsed();
		
		// Reopens the gate closed when the NPCSkillEffectResponse started these skills.
		_isReadyToExecuteNextResponse = true;
	}
	
	@Override
	public boolean useItem(int itemIndex)
	{
		if (canUseSpecialEffect())
		{
			_model.useItem(_myId, itemIndex);
			// The recorded action is the one whose value is PLAYER_ITEM_ONE's plus itemIndex; e.g.
			// index 1 gives the value one above it. It reaches the server with the next flush, not
			// at once.
			addActionData(PlayerActionType.getPlayerActionTypeByValue(PlayerActionType.PLAYER_ITEM_ONE
					.getValue() + itemIndex), 0);
			// use item, update client data
			ClientDataManager.getInstance().getPackageManager().useItem(itemIndex);
			return true;
		}
		return false;
	}
	
}
