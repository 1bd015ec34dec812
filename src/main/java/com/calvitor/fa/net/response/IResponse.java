package com.calvitor.fa.net.response;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A decoded server message. read gets the message's data only, length bytes from the buffer's
 * position.
 */
public interface IResponse {
	public void read(int length, IoBuffer in);
}
