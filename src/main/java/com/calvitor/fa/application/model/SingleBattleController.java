/*
 * Runs a battle entirely on the device without server responses. Turns rotate through the model's
 * player list, bullets launch at once from the shooter's current position, and the model computes
 * damage. The first player found at or below zero hp ends the game, the opposite group wins, and
 * end info with fixed numbers is built for the local player. onRoundFinish, pass and the end of
 * bullet waiting each start the next player's turn.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.damage.BulletDamageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleBattleController extends BaseBattleController
{
	@Override
	protected void updatePlayersState(long time)
	{
		super.updatePlayersState(time);
		
		// Runs on every update; judgeGameOver skips its scan once the state is GAME_OVER.
		judgeGameOver();
		if(isGameOver())
		{
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			rewards.add(new BattleReward(0, 0, 0, 500));
			PlayerEndInfo playerEndInfo = new PlayerEndInfo(_myId, 100, 100, 100, 100, rewards, new HashMap<Integer, Integer>());
			setGameOverInfo(playerEndInfo);
		}
		
	}
	
	@Override
	public void setGameOverInfo(PlayerEndInfo playerEndInfo)
	{
		battleEndInfo = playerEndInfo;

		switchState(BattleState.GAME_OVER);
	}
	
	@Override
	protected void onRoundFinish()
	{
		if (_state == BattleState.PLAYER_ACT && _activePlayerId == _myId)
			_model.playerStop(_myId);
		
		// Every round end, whoever is active, goes straight to the next turn.
		startTurn();
	}
	
	@Override
	protected void updateOtherPlayerState(long time)
	{
	}
	
	@Override
	protected void handleLanchBulletRequest(long playerId, float pow, float angle)
	{
		_model.playerStop(_myId);
		Player player = getPlayerById(playerId);
		// Launched immediately from the shooter's current model position.
		lanchBulletImpl(playerId, player.getX(), player.getY(), pow, angle);
	}

	public void startTurn()
	{
		Player nextPlayer = getNextTurnPlayer();
		long nextActiveId = nextPlayer.getId();
		int nextRoundCount = _roundCount + 1;
		int isCritical = _model.decideCritical(nextActiveId);
		// Wind follows an 8-round cycle: strength is _roundCount % 4, and the sign is negative for
		// remainders 0 to 3 mod 8 and positive for 4 to 7, giving 0,-1,-2,-3,0,1,2,3. Example:
		// _roundCount 6 gives base 2, 6 - 3.5 > 0, so wind is 2.
		int windBase = _roundCount % 4;
		int wind = (int) (Math.signum(_roundCount % 8 - 3.5) * windBase);
		// 15000 for the local player and 3000 for anyone else; no server statuses are passed, so
		// null goes in their place.
		long roundPeriod = nextActiveId == _myId ? 15000 : 3000;
		startTurn(nextActiveId, nextRoundCount, null, isCritical, wind, roundPeriod);
	}
	
	@Override
	public void pass()
	{
		startTurn();
	}
	
	private Player getNextTurnPlayer()
	{
		List<Player> players = _model.getPlayerList();
		// If the active id is not in the list, the index stays 0 and the second player is chosen.
		int activeIndex = 0;
		for (int i = 0; i < players.size(); i++)
		{
			if(players.get(i).getId() == _activePlayerId)
			{
				activeIndex = i;
			}
		}
		
		int nextActiveIndex = activeIndex + 1;
		// Wraps around: with 3 players and the last one active, index 3 becomes 0.
		if(nextActiveIndex >= players.size())
		{
			nextActiveIndex = 0;
		}
		
		return players.get(nextActiveIndex);
	}
	
	@Override
	protected void onBulletWaitingEnd()
	{
		judgeGameOver();
		if(!isGameOver())
		{
			onRoundFinish();
		}
		else
		{
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			rewards.add(new BattleReward(0, 0, 0, 500));
			PlayerEndInfo playerEndInfo = new PlayerEndInfo(_myId, 100, 100, 100, 100, rewards, new HashMap<Integer, Integer>());
			setGameOverInfo(playerEndInfo);
		}
	}
	
	private void judgeGameOver()
	{
		if(_state!=BattleState.GAME_OVER){
			for (int i = 0; i < getPlayerList().size(); i++)
			{
				Player player = getPlayerList().get(i);
				// The first player at or below 0 hp, in list order, decides the result; the other
				// group wins and the scan stops there.
				if(player.getHp()<=0)
				{
					switchState(BattleState.GAME_OVER);
					if(player.getGroup() == Player.GROUP_LEFT)
					{
						_victoryGroup = Player.GROUP_RIGHT;
					}
					else
					{
						_victoryGroup = Player.GROUP_LEFT;
					}
					return;
				}
			}
		}
	}
	
	@Override
	protected BulletDamageInfo calcOrPickOutDamageInfo(Player attacker, BulletParabola bulletPara)
	{
		// The model computes the damage locally from the attacker and the bullet's parabola.
		return _model.calcBulletDamage(attacker, bulletPara);
	}
}
