/*
 * Declares integer codes for network-layer events: 1–4 cover the Mina connection and 100–102 cover
 * PHP requests.
 */
package com.calvitor.fa.application.message;

/**
 * Network层发出的消息
 * 
 */
public class NetworkMessages {
	/**
	 * Mina与服务器连接中断。
	 */
	public static final int MINA_CONNECTION_LOST = 1;
	/**
	 *  mina重连失败。 
	 */
	public static final int MINA_RECONNECT_FAIL = 2;
	
	/**
	 * mina连接发生错误
	 */
	public static final int MINA_EXCEPTION = 3;
	
	/**
	 *  mina重连成功。 
	 */
	public static final int MINA_RECONNECT_OK = 4;
	
	/**
	 * PHP发生网络错误。
	 */
	public static final int PHP_NETWORK_ERROR = 101;
	
	/**
	 * PHP操作时连接超时
	 */
	public static final int PHP_TIME_OUT = 100;
	
	/**
	 * Unlike 100 (timeout) and 101 (network error), this code means a reply did arrive, but it
	 * carried an error code.
	 */
	public static final int PHP_RESPONSE_WITH_ERROR_CODE = 102;
}
