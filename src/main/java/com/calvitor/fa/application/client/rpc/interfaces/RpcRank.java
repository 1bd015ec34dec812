/*
 * Sends rank list requests and two related actions, each as a command from RpcCommands plus the
 * user id through the inherited send. The four list loaders differ only in the command, and
 * nothing is returned here.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcRank extends RpcInterface {

	public void loadGSRankList(long userId) {
		send(RpcCommands.RPC_RANK_LOAD_GS_RANK_LIST, userId);
	}

	public void loadTotalWinRankList(long userId) {
		send(RpcCommands.RPC_RANK_LOAD_TOTAL_WIN_RANK_LIST, userId);
	}

	public void loadTodayWinRankList(long userId) {
		send(RpcCommands.RPC_RANK_LOAD_TODAY_WIN_RANK_LIST, userId);
	}

	public void loadYesterdayWinRankList(long userId) {
		send(RpcCommands.RPC_RANK_LOAD_YESTERDAY_WIN_RANK_LIST, userId);
	}

	/** The equipment of another player from a rank list. */
	public void getEquipmentDetails(long userId, long otherUserId) {
		// The other player's id follows the caller's own, so the two longs must not be swapped.
		send(RpcCommands.RPC_RANK_GET_EQUIPMENT_DETAILS, userId, otherUserId);
	}

	/** Claims yesterday's daily-win reward. */
	public void rewardDailyWin(long userId) {
		send(RpcCommands.RPC_RANK_REWARD_DAILY_WIN, userId);
	}
}
