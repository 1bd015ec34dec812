package com.calvitor.fa.application.client.handler;

/**
 * A reset notice from the server; it carries nothing the client reads, so its data is skipped.
 */
public class ResetResponseHandler extends BaseResponseHandler {
	@Override
	protected void init() {
	}
}
