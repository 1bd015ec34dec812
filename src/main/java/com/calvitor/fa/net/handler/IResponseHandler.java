package com.calvitor.fa.net.handler;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * Decodes one server message and acts on it. read runs on the codec, doProcess after it on the
 * session's thread; the scenes then get the handler and read its response.
 */
public interface IResponseHandler {
	public void read(int length, IoBuffer in);

	public void doProcess(IoSession session);

	/**
	 * @return the decoded response, or null for a message that carries none
	 */
	public IResponse getResponse();
}
