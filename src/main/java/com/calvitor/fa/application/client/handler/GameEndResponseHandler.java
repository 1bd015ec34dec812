/*
 * Decodes one received frame's data into a new GameEndResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.GameEndResponse;

public class GameEndResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new GameEndResponse();
	}
}
