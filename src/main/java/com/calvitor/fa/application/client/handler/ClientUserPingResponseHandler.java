package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.base.HUB;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * The server's answer to ClientUserPingRequest: an int, LogicMessages.PARA_USER_IN_BATTLE or
 * PARA_USER_NOT_IN_BATTLE, passed on as logic message RECEIVE_PING_RESPONSE, so a loading or
 * battle scene that finds its battle gone after a reconnect leaves it.
 */
public class ClientUserPingResponseHandler extends BaseResponseHandler {
	private int battleState;

	@Override
	protected void init() {
	}

	@Override
	public void read(int length, IoBuffer in) {
		battleState = in.getInt();
	}

	@Override
	public void doProcess(IoSession session) {
		HUB.messageManager.sendMessage(4, LogicMessages.RECEIVE_PING_RESPONSE, battleState);
	}

	@Override
	public String toString() {
		return "ClientUserPingResponseHandler{battleState=" + battleState + "}";
	}
}
