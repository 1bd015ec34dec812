package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcWorldBoss extends RpcInterface {
	
	/*
	 * To load ranks of the world boss with aId
	 */
	public void loadWorldBossRankList(long userId, int aId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_LOAD_WORLD_BOSS_RANK_LIST;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), aId };
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * Start to fight with world boss
	 */
	public void getIntoWorldBossWithCrystal(long userId){
		final RpcClient.RpcCall call=new RpcClient.RpcCall();
		call.command=RpcCommands.RPC_WORLD_BOSS_GET_INTO_WORLD_BOSS_WITH_CRYSTAL;
		call.arguments=new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * Load the world boss state
	 */
	public void loadWorldBossState(long userId){
		final RpcClient.RpcCall call=new RpcClient.RpcCall();
		call.command=RpcCommands.RPC_WORLD_BOSS_LOAD_WORLD_BOSS_STATE;
		call.arguments=new Object[]{call.command, userId, getRpcClient().getSessionId()};
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * To get reward of the world boss battle with aId
	 */
	public void rewardWorldBossBattle(long userId, int aId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_REWARD_WORLD_BOSS_BATTLE; 
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), aId };
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * To get detail info about world boss reward
	 */
	public void getWorldBossRewardDetail(long userId, long otherId, int aId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_GET_WORLD_BOSS_REWARD_DETAIL;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), otherId, aId };
		getRpcClient().addRpcCall(call);
	}
	
	
	/*
	 * To strengthen the attack on world boss
	 */
	public void strengthWorldBossAttackWithCrystal(long userId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_STRENGTH_WORLD_BOSS_ATTACK_WITH_CRYSTAL;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * To back to life when being killed by world boss
	 */
	public void backToLifeInWorldBossWithCrystal(long userId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_BOSS_BATTLE_BACK_TO_LIFE_IN_WORLD_BOSS_WITH_CRYSTAL;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	/*
	 * To load the world boss reward list
	 */
	public void loadWorldBossRewardList(long userId, int aId) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_WORLD_BOSS_LOAD_WORLD_BOSS_REWARD_LIST;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), aId };
		getRpcClient().addRpcCall(call);
	}

}
