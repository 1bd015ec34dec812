package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The battle's result: the winning group, how it ended and each player's end info.
 */
public class GameEndResponse extends AbstractBattleResponse {
	private long battleID;
	private int victoryGroup;
	private int concludeState;
	private PlayerEndInfo[] playerEndInfos;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		victoryGroup = in.getInt();
		concludeState = in.getInt();
		playerEndInfos = new PlayerEndInfo[in.getInt()];
		for (int i = 0; i < playerEndInfos.length; i++) {
			playerEndInfos[i] = readPlayerEndInfo(in);
		}
	}

	/**
	 * The user's id, the experience parts and rate, the rewards (type, id, ugid, count) and the
	 * extras (int to int), each list after its int count.
	 */
	private static PlayerEndInfo readPlayerEndInfo(IoBuffer in) {
		long userID = in.getLong();
		int battleExp = in.getInt();
		int winExp = in.getInt();
		int teamExp = in.getInt();
		int expRate = in.getInt();
		int count = in.getInt();
		List<BattleReward> rewards = new ArrayList<BattleReward>(count);
		for (int i = 0; i < count; i++) {
			rewards.add(new BattleReward(in.getInt(), in.getInt(), in.getInt(), in.getInt()));
		}
		count = in.getInt();
		HashMap<Integer, Integer> extras = new HashMap<Integer, Integer>();
		for (int i = 0; i < count; i++) {
			extras.put(in.getInt(), in.getInt());
		}
		return new PlayerEndInfo(userID, battleExp, winExp, teamExp, expRate, rewards, extras);
	}

	@Override
	public long getBattleID() {
		return battleID;
	}

	public int getVictoryGroup() {
		return victoryGroup;
	}

	public int getConcludeState() {
		return concludeState;
	}

	public PlayerEndInfo[] getPlayerEndInfos() {
		return playerEndInfos;
	}

	@Override
	public String toString() {
		return "GameEndResponse{battleID=" + battleID + ",victoryGroup=" + victoryGroup
				+ ",concludeState=" + concludeState + ",playerEndInfos=" + Arrays.toString(playerEndInfos) + "}";
	}
}
