/*
 * Decodes one received frame's data into a new DOTResponse, made when the handler is built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.battle.round.DOTResponse;

public class DOTResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new DOTResponse();
	}
}
