package com.calvitor.fa.application.client.handler;

import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * A handler decodes its message into the response that init creates; a handler whose message
 * carries nothing the client reads leaves it null and the data is skipped.
 */
public abstract class BaseResponseHandler implements IResponseHandler {
	protected IResponse response;

	public BaseResponseHandler() {
		init();
	}

	protected abstract void init();

	@Override
	public void read(int length, IoBuffer in) {
		if (response != null) {
			response.read(length, in);
		}
	}

	/**
	 * Runs on the socket's thread before the handler is posted to the scenes as message 8.
	 */
	@Override
	public void doProcess(IoSession session) {
	}

	@Override
	public IResponse getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + response + "}";
	}
}
