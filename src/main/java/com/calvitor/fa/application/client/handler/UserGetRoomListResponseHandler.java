package com.calvitor.fa.application.client.handler;

/**
 * A room list; the client shows no room list, so its data is skipped.
 */
public class UserGetRoomListResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
	}
}
