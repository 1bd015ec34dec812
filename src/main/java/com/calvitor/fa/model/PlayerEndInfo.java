/*
 * One player's end-of-battle result: experience from the battle, the win and the team, the
 * experience rate and the rewards, all fixed at construction and only read back through getters.
 */
package com.calvitor.fa.model;

import java.util.HashMap;
import java.util.List;

/**
 * One player's result at the end of a battle. expRate is in hundredths: 100 is normal experience,
 * 200 double.
 */
public class PlayerEndInfo {
	private long _userID;
	private int _battleExp;
	private int _winExp;
	private int _teamExp;
	private int _expRate;
	private List<BattleReward> _rewards;

	/**
	 * The extras map is accepted but not stored.
	 */
	public PlayerEndInfo(long userID, int battleExp, int winExp, int teamExp, int expRate,
			List<BattleReward> rewards, HashMap<Integer, Integer> extras) {
		_userID = userID;
		_battleExp = battleExp;
		_winExp = winExp;
		_teamExp = teamExp;
		_expRate = expRate;
		// The list is kept as passed, so getRewards returns that same list and changes made
		// through either reference show in both.
		_rewards = rewards;
	}

	public long getUserID() {
		return _userID;
	}

	public int getBattleExp() {
		return _battleExp;
	}

	public int getWinExp() {
		return _winExp;
	}

	public int getTeamExp() {
		return _teamExp;
	}

	public int getExpRate() {
		return _expRate;
	}

	public List<BattleReward> getRewards() {
		return _rewards;
	}
}
