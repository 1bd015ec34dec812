/*
 * Decodes one round's damage-over-time result: the battle ID and round number, then a
 * bounds-checked list of per-player entries that are wrapped in a single PlayerDamage.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;

import org.apache.mina.core.buffer.IoBuffer;

/**
  * <b>DOTResponse</b></br> 
  * <b>Description -描述:</b>玩家伤害数据</br> 
  */
public class DOTResponse extends AbstractBattleRoundResponse {

	private long battleID;//战场ID
	private int roundCount;//当前回合数
	private PlayerDamage damage;


	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		// Each entry is a long player ID plus two ints, 16 bytes in all, so 16 is the per-element
		// size used to bound the count.
		int count = readCount(in, 16);
        DamageDataUnit[] units = new DamageDataUnit[count];
		for (int i = 0; i < units.length; i++) {
			long playerID = in.getLong();
			int value = in.getInt();
			int angryPower = in.getInt();
			units[i] = new DamageDataUnit(playerID, value, angryPower);
		}
		damage = new PlayerDamage(units);
	}

	/**
	 * Rejects a count that is negative or larger than the remaining bytes could hold, before the
	 * array is allocated. For example, with 40 bytes remaining and unitSize 16, 40 / 16 = 2, so a
	 * count of 3 throws IllegalStateException.
	 */
	private static int readCount(IoBuffer in, int unitSize) {
		int count = in.getInt();
		if (count < 0 || count > in.remaining() / unitSize) {
			throw new IllegalStateException("invalid element count: " + count);
		}
		return count;
	}

	/**
	 * @return 返回 battleID
	 */
	@Override
	public long getBattleID() {
		return battleID;
	}

	/**
	 * @return 返回 roundCount
	 */
	@Override
	public int getRoundCount() {
		return roundCount;
	}

	/**
	 * 获取单个玩家的伤害数据
	 * @return 返回 PlayerDamage
	 */
	public PlayerDamage getPlayerDamage() {
		return damage;
	}

	@Override
	public String toString() {
		return "DOTResponse{" +
				"battleID=" + battleID +
				",roundCount=" + roundCount +
				",PlayerDamage=" + damage +
				'}';
	}
}
