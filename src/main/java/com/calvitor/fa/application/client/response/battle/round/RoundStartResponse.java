/*
 * Decodes the start of a battle turn. It reads the battle and round ids, the active player's id,
 * the critical value, the wind and the turn's length in milliseconds. Then it reads a counted list
 * of player statuses, each one decoded through DecodeUtil. getPlayerUpdates returns the field's
 * list itself.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.util.DecodeUtil;
import com.calvitor.fa.model.PlayerStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A new turn: whose it is, its length, the wind and critical roll, and every player's status as
 * the server has it.
 */
public class RoundStartResponse extends AbstractBattleRoundResponse {
	private long battleID;
	private int roundCount;
	private long activeUid;
	private int critical;
	private int wind;
	private long roundPeriod;
	/**
	 * The list starts empty and read appends to it, so a second read on the same object would add
	 * to the entries already there.
	 */
	private List<PlayerStatus> playerUpdates = new ArrayList<PlayerStatus>();

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		activeUid = in.getLong();
		critical = in.getInt();
		wind = in.getInt();
		roundPeriod = in.getLong();
		// The count comes from the wire; zero leaves the list empty.
		int count = in.getInt();
		for (int i = 0; i < count; i++) {
			playerUpdates.add(DecodeUtil.readPlayerStatus(in));
		}
	}

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
	public int getRoundCount() {
		return roundCount;
	}

	public long getActiveUid() {
		return activeUid;
	}

	/**
	 * Despite the "is" prefix, this returns the int exactly as read.
	 */
	public int isCritical() {
		return critical;
	}

	public int getWind() {
		return wind;
	}

	/**
	 * @return the turn's length in milliseconds
	 */
	public long roundPeriod() {
		return roundPeriod;
	}

	public List<PlayerStatus> getPlayerUpdates() {
		return playerUpdates;
	}

	@Override
	public String toString() {
		return "RoundStartResponse{battleID=" + battleID + ",roundCount=" + roundCount + ",activeUid=" + activeUid
				+ ",critical=" + critical + ",wind=" + wind + ",roundPeriod=" + roundPeriod
				+ ",playerUpdates=" + playerUpdates + "}";
	}
}
