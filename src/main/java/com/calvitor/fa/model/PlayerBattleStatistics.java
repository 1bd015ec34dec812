/*
 * Keeps per-player battle counters in a map from player id to BattleStatistics. Each entry is
 * created once in the constructor. Every add and get method looks up the player's entry through
 * findBattleStatisticsByPlayerId and then calls the matching counter method on it. An id that was
 * not in the constructor list has no entry, so the lookup returns null and the next call on it
 * throws NullPointerException.
 */
package com.calvitor.fa.model;

import java.util.HashMap;
import java.util.List;

public class PlayerBattleStatistics {
	private HashMap<Long, BattleStatistics> _playersBattleStatistics;
	
	public PlayerBattleStatistics(List<Long> _playersId) {
		super();
		// The list size is only the starting capacity. For example, with 4 ids the map starts at
		// capacity 4 with a threshold of 3, so the fourth put resizes it. If the list holds the
		// same id twice, the later put replaces the earlier entry with a new one.
		_playersBattleStatistics = new HashMap<Long, BattleStatistics>(_playersId.size());
		for (int i = 0; i < _playersId.size(); i++)
		{
			_playersBattleStatistics.put(_playersId.get(i), new BattleStatistics());
		}
	}

	public float getPlayerHitRate(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		return battleStatistics.getHitRate();
	}
	
	public void addLaunchCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addLaunchCount();
	}
	
	public void addHitCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addHitCount();
	}
	
	public void addDefeatCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addDefeatCount();
	}
	
	public void addDamageInfo(long playerId, int damage)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addDamage(damage);
	}
	
	public void addUseLifeBottleCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addUseLifeBottleCount();
	}

	public void addUsePowerBottleCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		battleStatistics.addUsePowerBottleCount();
	}
	
	public int getPlayerDefeatCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		return battleStatistics.getDefeatCount();
	}
	
	public int getPlayerMadeDamage(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		return battleStatistics.getDamage();
	}
	
	public int getPlayerUseLifeBottleCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		return battleStatistics.getUseLifeBottleCount();
	}
	
	public int getPlayerUsePowerBottleCount(long playerId)
	{
		BattleStatistics battleStatistics = findBattleStatisticsByPlayerId(playerId);
		return battleStatistics.getUsePowerBottleCount();
	}
	
	private BattleStatistics findBattleStatisticsByPlayerId(long playerId)
	{
		// The long id is autoboxed to Long to match the keys. An unknown id returns null rather
		// than throwing here.
		return this._playersBattleStatistics.get(playerId);
	}
}
