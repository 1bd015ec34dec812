/*
 * Decodes one received frame's data into a new PlayerMoveResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;

public class PlayerMoveResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new PlayerMoveResponse();
	}
}
