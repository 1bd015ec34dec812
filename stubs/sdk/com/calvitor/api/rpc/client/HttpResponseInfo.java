// Part of the stand-in for the maker's RPC client library (see RPCConnection): the reply a
// ClientStatusException carries, kept in memory so it can be read (and reset) after the call.
package com.calvitor.api.rpc.client;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HttpResponseInfo {
	private final InputStream responseInputStream;

	public HttpResponseInfo(byte[] body) {
		responseInputStream = new ByteArrayInputStream(body);
	}

	public InputStream getResponseInputStream() {
		return responseInputStream;
	}
}
