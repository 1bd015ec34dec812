/*
 * Decodes one received frame's data into a new QuitBattleResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;

public class QuitBattleResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new QuitBattleResponse();
	}
}
