/*
 * Sets the handler's response to a ServerErrorResponse: the error's type, the room or battle id,
 * and the error code.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.ServerErrorResponse;

public class ServerErrorResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new ServerErrorResponse();
	}
}
