/*
 * Maps a server message type number to the handler that decodes and processes it.
 */
package com.calvitor.fa.net.handler;

public interface IResponseHandlerFactory {
	public IResponseHandler createResponseHandler(int responseType);
}
