/*
 * Turns each of the server's Friend procedures into one client method. Every method builds a fresh
 * RpcClient.RpcCall and sets command from RpcCommands. It fills arguments as command name, acting
 * user id, the session id read from getRpcClient() at that moment, then any extras, and passes the
 * call to addRpcCall. The methods return nothing, so replies never come back through them; the
 * only state involved is the shared client behind getRpcClient().
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcFriend extends RpcInterface {
	


public void getFightInvite(long userId){
	
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_FRIEND_GET_FIGHT_INVITE;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}

public void getResponseUsers(long userId) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_GET_RESPONSE_USERS;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
	getRpcClient().addRpcCall(call);
}

public void getAllFriends(long userId) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_GET_ALL ;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
	getRpcClient().addRpcCall(call);
}

public void getFriendState(long userId){
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_GET_STATE;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
	getRpcClient().addRpcCall(call);
}
/**
 * Despite its name, this returns no ids; it sends Friend.getRequestUsers and mirrors
 * getResponseUsers with the other command.
 */
public void getRequestIds(long userId) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_GET_REQUEST_USERS;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
	getRpcClient().addRpcCall(call);
}

/**
 * Adds the other user's id as the fourth argument; acceptFriend, deleteFriend and dropFriend use
 * the same order with their own commands.
 */
public void requestFriend(long userId,long oppositeUserid) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_REQUEST;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), oppositeUserid };
	getRpcClient().addRpcCall(call);
}

public void acceptFriend(long userId,long oppositeUserid) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_ACCEPT;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), oppositeUserid };
	getRpcClient().addRpcCall(call);
}

public void deleteFriend(long userId,long oppositeUserid){
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_DELETE;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), oppositeUserid };
	getRpcClient().addRpcCall(call);
}

public void dropFriend(long userId,long oppositeUserid) {
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_DROP;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), oppositeUserid };
	getRpcClient().addRpcCall(call);
}

/**
 * Appends friendId, host, port and roomId after the session id, in that order; the Object[]
 * initializer boxes the int port to Integer and the long ids to Long.
 */
public void inviteToFight(long userId,long friendId, String host,int port,long roomId){
	final RpcClient.RpcCall call = new RpcClient.RpcCall();
	call.command = RpcCommands.RPC_FRIEND_FIGHT_WITH;
	call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), friendId,host,port,roomId };
	getRpcClient().addRpcCall(call);
}
}
