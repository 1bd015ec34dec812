/*
 * Decodes one received frame's data into a new GameStartResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameStartResponse;

public class GameStartResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new GameStartResponse();
	}
}
