package com.calvitor.fa.application.client;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;

/**
 * Starts the RPC connection and the automatic login with the device's account, and keeps what the
 * login hands out: the socket server's address and the version-low notice.
 */
public class LoginHelper implements MessageManager.IMessageHandler {

	/** System property that points the RPC URL elsewhere (e.g. at a server on this machine). */
	public static final String RPC_URL_PROPERTY = "fa.rpc.url";

	public enum NetState {
		NET_STATE_NONE,
		/** The automatic login is sent, no answer yet. */
		NET_STATE_RPC_AUTO_LOGIN,
		/** The login answered. */
		NET_STATE_RPC_LOGINED,
		/** The user's data and the socket server are requested. */
		NET_STATE_RPC_REQUST_LOGIN,
	}

	private static LoginHelper instance;

	private volatile NetState netState = NetState.NET_STATE_NONE;

	private boolean isVersionLow = false;

	private String newPackageName;

	public static synchronized LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	private LoginHelper() {
		HUB.messageManager.addHandler(this);
	}

	/** url is used unless the system property fa.rpc.url is set. */
	public void connect(String url) {
		RpcClient rpcClient = RpcClient.getInstance();
		rpcClient.init(System.getProperty(RPC_URL_PROPERTY, url));
		netState = NetState.NET_STATE_RPC_AUTO_LOGIN;
		rpcClient.login.autoLogin();
	}

	public void reset() {
		netState = NetState.NET_STATE_NONE;
	}

	public void setNetState(NetState state) {
		netState = state;
	}

	public void setMinaServerAndPort(String server, int port) {
		RequestResponseManager.getInstance().setServerAddr(server, port);
	}

	public void setVersionLowFlag(String packageName) {
		isVersionLow = true;
		newPackageName = packageName;
	}

	public boolean isVersionLow() {
		return isVersionLow;
	}

	public String getNewPackageName() {
		return newPackageName;
	}

	public void resetVersionLowFlag() {
		isVersionLow = false;
	}

	/**
	 * Watches for the answer to the automatic login and then sends (4, LogicMessages.LOGIN_SUCCESS). The scene,
	 * a handler added before this one, may already have asked for the user's data on that answer
	 * (RpcClient.batchLoadUserInfo sets NET_STATE_RPC_REQUST_LOGIN).
	 */
	@Override
	public boolean handleMessage(GameMessage message) {
		if (message.type == 7
				&& (netState == NetState.NET_STATE_RPC_AUTO_LOGIN || netState == NetState.NET_STATE_RPC_REQUST_LOGIN)
				&& "Login.processLogin".equals(((RpcClient.RpcCall) message.data).command)) {
			netState = NetState.NET_STATE_RPC_LOGINED;
			HUB.messageManager.sendSimpleMessage(4, LogicMessages.LOGIN_SUCCESS);
		}
		return false;
	}
}
