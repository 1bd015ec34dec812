/*
 * Client side of the server's Message procedures for private messages, broadcast news, system
 * notices and mail. Each method creates a new RpcClient.RpcCall and sets its command. It lays out
 * arguments as command name, user id, current session id and any extras, then hands the call to
 * getRpcClient().addRpcCall. None of the methods return a result.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.util.SettingPreferences;

public class RpcMessageNotic extends RpcInterface {
	
	 //send private message
	public void sendMessage(long userId,long toUserId,String message){
		//Message.sendMessage
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_NOTICE_SEND_MESSAGE;
		// The recipient id and then the text follow the session id; the text is sent unchanged.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),toUserId,message };
		getRpcClient().addRpcCall(call);
	}
	
	//load private messages
	//Message.loadMessageList
	public void loadMessageList(long userId){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_NOTICE_LOAD_MESSAGE_LIST;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	//Message.sendBroadcastNews, send a message to all players
	public void sendBroadcastNews(long userId,String broadcast){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_SEND_BROADCAST_NEWS;
		// Same layout, with the broadcast text as the only extra.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),broadcast};
		getRpcClient().addRpcCall(call);
	}
	
	//get broadcast messages
	//Message.getBroadcastNews
	public void getBroadcastNews(long userId,int lastid){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_GET_BROADCAST_NEWS;
		// lastid is an int, unlike the long ids used elsewhere in this class, and is passed
		// through as the fourth argument.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),lastid};
		getRpcClient().addRpcCall(call);
	}
	
	//load system notices
	//Message.loadNoticeList
	public void loadNoticeList(long userId){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_LOAD_NOTICE_LIST;
		// The fourth argument comes from SettingPreferences.getMaxNoticeId() at call time, not
		// from a parameter, so callers cannot choose it and a changed stored value changes the
		// next request.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),SettingPreferences.getMaxNoticeId()};
		getRpcClient().addRpcCall(call);
	}
	
	//load mail lists 
	//Message.loadMails
	public void loadMailsList(long userId){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_LOAD_MAILS;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}
	
	//get a mail information from server
	//Message.readMail
	public void readMail(long userId,long mailid){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_READ_MAIL;
		// readMail and acceptMailAttachment share this layout and differ only in command.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),mailid};
		getRpcClient().addRpcCall(call);
	}
	
	//receive attachment from a mail
	//Message.acceptMailAttachment
	public void acceptMailAttachment(long userId,long mailid){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_ACCEPT_MAIL_ATTACHMENT;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),mailid};
		getRpcClient().addRpcCall(call);
	}
	
	//delete mails with ids
	//Message.deletemails
	public void deleteMails (long userId,long[] mailIds){
		final RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = RpcCommands.RPC_MESSAGE_DELETE_MAIL;
		// The whole long[] becomes one array element rather than being spread into separate
		// arguments; a null array is placed as null.
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(),mailIds};
		getRpcClient().addRpcCall(call);
	}
}
