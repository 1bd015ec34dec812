package com.calvitor.fa.net.request;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message to the server. The codec frames it as its type, its data length and the data that
 * writeData puts, which must be exactly dataLength bytes.
 */
public abstract class AbstractRequest {
	/**
	 * When set, a request that finds no connection waits for the manager's reconnect attempts
	 * instead of being dropped after one failed connect.
	 */
	protected boolean reconnectFlag;

	public abstract int type();

	public abstract int dataLength();

	public abstract void writeData(IoBuffer buffer);

	public boolean isReconnectFlag() {
		return reconnectFlag;
	}
}
