/*
 * Decodes one player's shot in a round: the battle ID, round and shooter ID, the shooter's
 * position, power and angle as floats, and the round's damage information, read in that order. The
 * DecodeUtil helpers read the composite parts.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.util.DecodeUtil;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.damage.TurnDamageInfo;

import org.apache.mina.core.buffer.IoBuffer;

/**
  * <b>PlayerShootResponse</b></br> 
  * <b>Description -描述: 玩家弹道每回合数据</b></br> 
  */
public class PlayerShootResponse extends AbstractBattleRoundResponse {

	private long battleID;//战场ID
	private int roundCount;//当前回合数
	private long playerID;//攻击玩家ID
	private Vector2f playerPosition;//攻击玩家当前位置
	/**
	 * The shot's power as sent, which getPower returns.
	 */
	private float pow;//攻击玩家力量值
	private float angle;//攻击玩家角度
	private TurnDamageInfo turnDamageInfo;//本回合射击相关信息
	

	@Override
	public void read(int length, IoBuffer in) {

		battleID = in.getLong();
		roundCount = in.getInt();
		playerID = in.getLong();
		// DecodeUtil.readVector2f sets how many bytes the position takes, and pow is read straight
		// after it.
		playerPosition = DecodeUtil.readVector2f(in);
		pow = in.getFloat();
		angle = in.getFloat();
		// The damage information is the last part of the message, and
		// DecodeUtil.readTurnDamageInfo defines its layout.
		turnDamageInfo = DecodeUtil.readTurnDamageInfo(in);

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
	 * @return 射击 PlayerID
	 */
	public long getPlayerID() {
		return playerID;
	}

	/**
	 * @return 返回 playerPosition
	 */
	public Vector2f getPlayerPosition() {
		return playerPosition;
	}

	/**
	 * @return 射击力量值
	 */
	public float getPower() {
		return pow;
	}

	/**
	 * @return 射击角度
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * @return 返回 turnDamageInfo
	 */
	public TurnDamageInfo getTurnDamageInfo() {
		return turnDamageInfo;
	}

	@Override
	public String toString() {
		return "PlayerShootResponse {" +
				"battleID=" + battleID +
				",roundCount=" + roundCount +
				",playerID=" + playerID +
				",playerPosition=" + playerPosition +
				",pow=" + pow +
				",angle=" + angle +
				",turnDamageInfo=" + turnDamageInfo +
				"}";
	}

}
