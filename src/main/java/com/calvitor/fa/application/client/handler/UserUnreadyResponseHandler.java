/*
 * Sets the handler's response to a UserUnreadyResponse, whose data is only the room's id (long).
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.room.UserUnreadyResponse;

public class UserUnreadyResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new UserUnreadyResponse();
	}
}
