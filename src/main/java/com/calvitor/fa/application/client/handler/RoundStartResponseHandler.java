/*
 * Sets the handler's response to a RoundStartResponse, which reads a new turn and every player's
 * status.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;

public class RoundStartResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new RoundStartResponse();
	}
}
