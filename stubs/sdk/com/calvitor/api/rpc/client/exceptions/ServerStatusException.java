// Part of the stand-in for the maker's RPC client library (see RPCConnection): the server answered
// with an HTTP error status or an "error" reply.
package com.calvitor.api.rpc.client.exceptions;

public class ServerStatusException extends Exception {
	public ServerStatusException(String message) {
		super(message);
	}
}
