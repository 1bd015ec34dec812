/*
 * Handles the 10341 user notification reply: init supplies a UserNotificationResponse to fill,
 * doProcess takes no action, and toString wraps the response's own text.
 */
package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.application.client.response.UserNotificationResponse;

import org.apache.mina.core.session.IoSession;

public class UserNotificationResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
		response = new UserNotificationResponse();
	}

	@Override
	public void doProcess(IoSession session) {
	}

	@Override
	public String toString() {
		return "UserNotificationResponse{" + response + "}";
	}
}
