package com.calvitor.fa.application.client;

import android.util.Log;

import com.calvitor.fa.application.client.handler.ClientResponseHandlerFactory;
import com.calvitor.fa.application.client.request.ClientUserPingRequest;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.handler.IResponseHandlerFactory;
import com.calvitor.fa.net.request.AbstractRequest;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The socket connection to the game server. Requests are queued and written by one sender
 * thread, which connects when there is no connection; every connection starts with a
 * ClientUserPingRequest. A frame is the message code (int), the data length (int) and the data,
 * big-endian. Each received frame is decoded by the handler the factory makes for its code; the
 * handler's doProcess runs, then the handler goes to the scenes as message (8, 0, handler).
 * A connection lost while LoadBattleUtil needs one (room or battle) is reconnected, reported as
 * network messages: (6, 1, address) reconnect begins, (6, 3, attempt) before each attempt,
 * (6, 4, attempt) connected again, (6, 2, attempts) given up.
 */
public class RequestResponseManager extends IoHandlerAdapter implements Runnable {
	private static final String TAG = "RequestResponseManager";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int RECONNECT_ATTEMPTS = 3;
	private static final long RECONNECT_DELAY = 2000;

	private static RequestResponseManager instance;

	private final NioSocketConnector connector = new NioSocketConnector();
	private final IResponseHandlerFactory handlerFactory = new ClientResponseHandlerFactory();
	private final BlockingQueue<AbstractRequest> requests = new LinkedBlockingQueue<AbstractRequest>();
	private final Object connectLock = new Object();
	private final Object reconnectLock = new Object();
	private String host;
	private int port;
	private IoSession session;

	public static synchronized RequestResponseManager getInstance() {
		if (instance == null) {
			instance = new RequestResponseManager();
		}
		return instance;
	}

	private RequestResponseManager() {
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new Encoder(), new Decoder()));
		connector.setHandler(this);
		Thread sender = new Thread(this, "MinaSender");
		sender.setDaemon(true);
		sender.start();
	}

	public void addRequest(AbstractRequest request) {
		requests.add(request);
	}

	/**
	 * Sets the game server's address; a connection to another address is closed. A null host
	 * closes the connection and leaves the client without one.
	 */
	public void setServerAddr(String host, int port) {
		synchronized (this) {
			if (host == null || !host.equals(this.host) || port != this.port) {
				closeSession();
			}
			this.host = host;
			this.port = port;
		}
		// connect now, so the server can reach the user before the first request
		if (host != null) {
			addRequest(new ClientUserPingRequest(UserInfo.getInstance().getUserId()));
		}
	}

	/**
	 * The app goes to the background: the connection is closed without reconnecting and queued
	 * requests are dropped. On resume the server is selected again, which sets the address.
	 */
	public void onPause() {
		requests.clear();
		synchronized (this) {
			closeSession();
		}
	}

	/**
	 * The sender thread: writes each queued request, connecting first when needed. A queued
	 * ClientUserPingRequest only makes sure a connection is open, as each one starts with a ping.
	 */
	@Override
	public void run() {
		while (true) {
			AbstractRequest request;
			try {
				request = requests.take();
			} catch (InterruptedException e) {
				return;
			}
			IoSession s = getSession();
			if (s == null) {
				s = request.isReconnectFlag() ? reconnect() : openSession();
			}
			if (s == null) {
				Log.w(TAG, "no connection, dropped " + request);
			} else if (!(request instanceof ClientUserPingRequest)) {
				s.write(request);
			}
		}
	}

	private synchronized IoSession getSession() {
		return session != null && session.isConnected() ? session : null;
	}

	/**
	 * Returns the open connection, or connects to the server's address and sends the ping; null
	 * when there is no address or the connect fails. The manager's lock is not held while
	 * connecting, as the socket's threads take it.
	 */
	private IoSession openSession() {
		synchronized (connectLock) {
			IoSession s = getSession();
			if (s != null) {
				return s;
			}
			String h;
			int p;
			synchronized (this) {
				h = host;
				p = port;
			}
			if (h == null) {
				return null;
			}
			ConnectFuture future = connector.connect(new InetSocketAddress(h, p));
			future.awaitUninterruptibly();
			if (!future.isConnected()) {
				Log.w(TAG, "connect to " + h + ":" + p + " failed", future.getException());
				return null;
			}
			s = future.getSession();
			synchronized (this) {
				session = s;
			}
			s.write(new ClientUserPingRequest(UserInfo.getInstance().getUserId()));
			return s;
		}
	}

	private void closeSession() {
		if (session != null) {
			IoSession s = session;
			session = null;
			s.closeNow();
		}
	}

	/**
	 * Tries RECONNECT_ATTEMPTS times to connect, RECONNECT_DELAY apart, posting the network
	 * messages; returns the new connection or null.
	 */
	private IoSession reconnect() {
		synchronized (reconnectLock) {
			IoSession s = getSession();
			if (s != null) {
				return s;
			}
			HUB.messageManager.sendMessage(6, NetworkMessages.MINA_CONNECTION_LOST, host + ":" + port);
			for (int attempt = 1; attempt <= RECONNECT_ATTEMPTS; attempt++) {
				HUB.messageManager.sendMessage(6, 3, attempt);
				s = openSession();
				if (s != null) {
					HUB.messageManager.sendMessage(6, NetworkMessages.MINA_RECONNECT_OK, attempt);
					return s;
				}
				if (attempt < RECONNECT_ATTEMPTS) {
					try {
						Thread.sleep(RECONNECT_DELAY);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			HUB.messageManager.sendMessage(6, NetworkMessages.MINA_RECONNECT_FAIL, RECONNECT_ATTEMPTS);
			return null;
		}
	}

	@Override
	public void sessionClosed(IoSession closed) {
		synchronized (this) {
			// a connection closed on purpose is no longer the manager's
			if (closed != session) {
				return;
			}
			session = null;
		}
		if (LoadBattleUtil.getInstance().isNeedMinaConnect()) {
			new Thread("MinaReconnect") {
				@Override
				public void run() {
					reconnect();
				}
			}.start();
		}
	}

	@Override
	public void messageReceived(IoSession s, Object message) {
		IResponseHandler handler = (IResponseHandler) message;
		handler.doProcess(s);
		HUB.messageManager.sendMessage(8, 0, handler);
	}

	@Override
	public void exceptionCaught(IoSession s, Throwable cause) {
		Log.e(TAG, "socket error", cause);
	}

	private static class Encoder extends ProtocolEncoderAdapter {
		@Override
		public void encode(IoSession s, Object message, ProtocolEncoderOutput out) {
			AbstractRequest request = (AbstractRequest) message;
			int dataLength = request.dataLength();
			IoBuffer buffer = IoBuffer.allocate(8 + dataLength);
			buffer.putInt(request.type());
			buffer.putInt(dataLength);
			request.writeData(buffer);
			buffer.flip();
			out.write(buffer);
		}
	}

	private class Decoder extends CumulativeProtocolDecoder {
		/**
		 * Takes one whole frame; the handler reads its data from a slice of exactly the data
		 * length, so a short read never shifts the next frame.
		 */
		@Override
		protected boolean doDecode(IoSession s, IoBuffer in, ProtocolDecoderOutput out) {
			if (in.remaining() < 8 || in.remaining() < 8 + in.getInt(in.position() + 4)) {
				return false;
			}
			IResponseHandler handler = handlerFactory.createResponseHandler(in.getInt());
			int length = in.getInt();
			handler.read(length, in.getSlice(length));
			out.write(handler);
			return true;
		}
	}
}
