/*
 * Sends the mission requests, each through the inherited send with a command constant from
 * RpcCommands followed by the user id and then any mission or target ids. The three list loaders
 * differ only in the command they pass. No method returns a result to its caller.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcMission extends RpcInterface {

	public void loadMissionList(long userId) {
		send(RpcCommands.RPC_MISSION_LOAD_MISSION_LIST, userId);
	}

	public void loadMissionNewList(long userId) {
		send(RpcCommands.RPC_MISSION_LOAD_MISSION_NEW_LIST, userId);
	}

	public void loadMissionDoneList(long userId) {
		send(RpcCommands.RPC_MISSION_LOAD_MISSION_DONE_LIST, userId);
	}

	public void rewardMission(long userId, int missionId, int missionType) {
		send(RpcCommands.RPC_MISSION_REWARD_MISSION, userId, missionId, missionType);
	}

	/**
	 * Passes a single target id within the mission, where rewardMission passes the mission's type
	 * instead.
	 */
	public void finishTargetWithCrystal(long userId, int missionId, int targetId) {
		send(RpcCommands.RPC_MISSION_FINISH_TARGET_WITH_CRYSTAL, userId, missionId, targetId);
	}
}
