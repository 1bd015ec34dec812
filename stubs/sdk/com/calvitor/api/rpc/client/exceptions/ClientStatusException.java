// Part of the stand-in for the maker's RPC client library (see RPCConnection): a call failed on the
// client side (no connection, time-out, unreadable reply). The cause is the underlying exception.
package com.calvitor.api.rpc.client.exceptions;

import com.calvitor.api.rpc.client.HttpResponseInfo;

public class ClientStatusException extends Exception {
	private final HttpResponseInfo httpResponseInfo;

	public ClientStatusException(String message, Throwable cause, HttpResponseInfo httpResponseInfo) {
		super(message, cause);
		this.httpResponseInfo = httpResponseInfo;
	}

	/** The reply that could not be read, or null when there was none. */
	public HttpResponseInfo getHttpResponseInfo() {
		return httpResponseInfo;
	}
}
