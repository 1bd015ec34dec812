/*
 * Decodes one received frame's data into a new ResumeBattleResponse, made when the handler is
 * built.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.ResumeBattleResponse;

public class ResumeBattleResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new ResumeBattleResponse();
	}
}
