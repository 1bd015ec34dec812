/*
 * Decodes one received frame's data into a new GameLoadingResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;

public class GameLoadingResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new GameLoadingResponse();
	}
}
