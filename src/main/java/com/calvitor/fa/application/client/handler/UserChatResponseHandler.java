/*
 * Sets the handler's response to a UserChatResponse, the form in which the server passes chat
 * lines on.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.UserChatResponse;

public class UserChatResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new UserChatResponse();
	}
}
