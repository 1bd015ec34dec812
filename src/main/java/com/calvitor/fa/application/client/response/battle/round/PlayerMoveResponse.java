/*
 * Decodes one player's movement in a round: the battle ID, round and player ID, then a step count
 * followed by that many StepInfo points read through DecodeUtil, and last the player's status
 * after moving.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.util.DecodeUtil;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
  * <b>PlayerMoveResponse</b></br> 
  * <b>Description -描述: 玩家每回合移动数据</b></br> 
  */
public class PlayerMoveResponse extends AbstractBattleRoundResponse {

	private long battleID;//战场ID
	private int roundCount;//当前回合数
	private long playerID;//移动的玩家ID
	private int stepCount;//玩家移动步数
	private StepInfo[] data;//玩家移动数据点，总共stepCount个点
	private PlayerStatus playerStatus;//运动后玩家状态




	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		playerID = in.getLong();

		stepCount = in.getInt();
		// Each step needs at least one byte, so a count above the remaining bytes can never be
		// met; such counts and negative ones are rejected before the array is allocated.
		if (stepCount < 0 || stepCount > in.remaining()) {
			throw new IllegalStateException("invalid step count: " + stepCount);
		}
		data = new StepInfo[stepCount];
		for (int index = 0; index < stepCount; index++) {
			StepInfo stepInfo = DecodeUtil.readStepInfo(in);
			data[index] = stepInfo;
		}

		// Read after the last step, so it depends on readStepInfo consuming exactly one step per
		// call.
		playerStatus = DecodeUtil.readPlayerStatus(in);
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
	 * @return 返回 playerID
	 */
	public long getPlayerID() {
		return playerID;
	}

	/**
	 * @return 返回 stepCount
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * @return 每个步骤点数据
	 */
	public StepInfo[] getStepData() {
		return data;
	}

	/**
	 * @return 最后一个步骤的ID
	 */
	public int getLastStepId() {
		// Gives -1 when there are no steps, including before read has run, and otherwise the id of
		// the final step; for example, steps with ids 4, 5, 6 give 6.
		int id;
        if (data == null || data.length <= 0) {
            id = -1;
        }else{
            StepInfo step = data[data.length-1];
            id = step.id;
        }
		return id;
	}

	/**
	 * @return 返回 playerStatus
	 */
	public PlayerStatus getPlayerStatus() {
		return playerStatus;
	}

	@Override
	public String toString() {
		return "PlayerMoveResponse {" +
				"battleID=" + battleID +
				",roundCount=" + roundCount +
				",playerID=" + playerID +
				",stepCount=" + stepCount +
				",data=" + Arrays.toString(data) +
				",playerStatus=" + playerStatus +
				"}";
	}
}
