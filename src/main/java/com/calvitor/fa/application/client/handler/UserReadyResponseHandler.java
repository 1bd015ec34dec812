/*
 * Sets the handler's response to a UserReadyResponse, whose data is only the room's id.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.UserReadyResponse;

public class UserReadyResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new UserReadyResponse();
	}
}
