package com.calvitor.fa.application.client.handler;

import android.util.Log;

import org.apache.mina.core.session.IoSession;

/**
 * Takes a message whose code the factory does not know: its data is skipped and it is logged.
 */
public class DefaultRequestHandler extends BaseResponseHandler {
	@Override
	protected void init() {
	}

	@Override
	public void doProcess(IoSession session) {
		Log.w("RequestResponseManager", "unknown response code");
	}
}
