/*
 * Client side of the server's Player procedures: loading other players, setting gender, name and
 * level, searching by name and fetching random players. Every method builds a new
 * RpcClient.RpcCall with arguments of command name, user id, current session id and extras. It
 * then passes the call to getRpcClient().addRpcCall and returns nothing.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcPlayer extends RpcInterface {
	
	/**
	 * Stores source in call.requestSource, and is the one method in these files that sets it. It
	 * sends userIds as a single long[] element after the session id.
	 */
	public void loadPlayersInfo( long userId, long[] userIds, Object source) {
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.requestSource = source;
		call.command = RpcCommands.RPC_PLAYER_LOAD_OTHER_PLAYERS_INFO;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), userIds };
		StringBuffer userIdBuffer=new StringBuffer();
		for(int i=0;i<userIds.length;i++){
			userIdBuffer.append(userIds[i]+",");
		}
		getRpcClient().addRpcCall(call);
	}
	
	//set player gender
	//Player.setPlayerGender
	public void setPlayerGender(long userId,int gender){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_PLAYER_SET_GENDER;
		// gender goes through as a boxed Integer with no range check here.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),gender };
		getRpcClient().addRpcCall(call);
	}
	
	// update name
	//Player.updatePlayerName
	public void updatePlayerName(long userId,String name){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_PLAYER_UPDATE_NAME;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),name };
		getRpcClient().addRpcCall(call);
	}
	
	// edit player level
	//Player.editPlayerLevel
	public void editPlayerLevel(long userId,int level){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_PLAYER_EDIT_LEVEL;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),level };
		getRpcClient().addRpcCall(call);
	}
	
	// find a player by name
	//Player.searchPlayerByName
	public void searchUserByName(long userId,String userName){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_PLAYER_SEARCH_BY_NAME;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),userName };
		getRpcClient().addRpcCall(call);
	}
	
	//Player.randomGetPlayersInfo
	public void randomGetPlayersInfo(long userId){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_PLAYER_RANDOM_GET_INFO;
		// Appends the fixed integers 100 and 1 after the session id; callers cannot change them.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),100,1 };
		getRpcClient().addRpcCall(call);
	}
}
