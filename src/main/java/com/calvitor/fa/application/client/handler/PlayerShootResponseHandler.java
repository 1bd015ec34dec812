/*
 * Decodes one received frame's data into a new PlayerShootResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;

public class PlayerShootResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new PlayerShootResponse();
	}
}
