/*
 * Drives the client's socket manager against a loopback ServerSocket. connect points the singleton
 * at the server, accepts its connection and consumes the ping the client sends first; each test
 * then reads or writes raw frames. A capturing handler stores posted messages in a static list,
 * and await pumps handleMessages and takes them by type. tearDown resets the battle state and
 * points the manager at no address.
 */
package com.calvitor.fa.application.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.handler.DefaultRequestHandler;
import com.calvitor.fa.application.client.handler.EnterRoomResponseHandler;
import com.calvitor.fa.application.client.request.UserChatRequest;
import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RequestResponseManager against a plain server socket on loopback speaking its frames: int
 * code, int data length, data, big-endian.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestResponseManagerTest {
	private static final List<GameMessage> messages = new ArrayList<GameMessage>();
	/**
	 * Set once the capturing handler is added, so later tests do not add it again to the shared
	 * manager.
	 */
	private static boolean collecting;

	private ServerSocket server;

	@Before
	public void setUp() throws IOException {
		HUB.messageManager = MessageManager.getInstance();
		if (!collecting) {
			collecting = true;
			HUB.messageManager.addHandler(new MessageManager.IMessageHandler() {
				@Override
				public boolean handleMessage(GameMessage message) {
					message.isHandled = true;
					messages.add(message);
					return true;
				}
			});
		}
		// Messages left over from an earlier test are handled, then dropped with the clear.
		HUB.messageManager.handleMessages();
		messages.clear();
		// Port 0 takes any free port on loopback; the 10 s accept timeout keeps a missing
		// connection from hanging the test.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
	}

	@After
	public void tearDown() throws IOException {
		LoadBattleUtil.getInstance().reset();
		RequestResponseManager.getInstance().setServerAddr(null, 0);
		server.close();
	}

	@Test
	public void requestArrivesFramedAfterThePing() throws Exception {
		Socket client = connect();
		DataInputStream in = new DataInputStream(client.getInputStream());
		RequestResponseManager.getInstance().addRequest(new UserChatRequest(0, 7L, -1L, "hé"));

		byte[] text = "hé".getBytes("UTF-8");
		// Code 10260 is followed by a length covering an int, two longs, the UTF-8 text and one
		// trailing zero byte; "hé" is 3 bytes, so the length is 24.
		assertEquals(10260, in.readInt());
		assertEquals(4 + 8 + 8 + text.length + 1, in.readInt());
		assertEquals(0, in.readInt());
		assertEquals(7L, in.readLong());
		assertEquals(-1L, in.readLong());
		byte[] sent = new byte[text.length];
		in.readFully(sent);
		assertArrayEquals(text, sent);
		assertEquals(0, in.readByte());
	}

	@Test
	public void responseGoesToItsHandlerAndToTheScenes() throws Exception {
		DataOutputStream out = new DataOutputStream(connect().getOutputStream());
		// one frame written in two parts, then a ping answer
		out.writeInt(10031);
		out.writeInt(8);
		out.flush();
		// The pause makes the header and the 8-byte body arrive separately, so the reader must
		// wait for the whole body before handling the frame.
		Thread.sleep(100);
		out.writeLong(42L);
		out.writeInt(10001);
		out.writeInt(4);
		out.writeInt(2);
		out.flush();

		// Type 8 carries the handler chosen for code 10031; type 4 then carries the int sent in
		// the 10001 frame.
		GameMessage m = await(8);
		EnterRoomResponseHandler handler = (EnterRoomResponseHandler) m.data;
		assertEquals(42L, ((UserEnterRoomResponse) handler.getResponse()).getRoomID());
		assertEquals(2, ((Integer) await(4).data).intValue());
	}

	@Test
	public void unknownCodeGoesToTheDefaultHandlerAndIsSkipped() throws Exception {
		DataOutputStream out = new DataOutputStream(connect().getOutputStream());
		// Code 4242 has no handler of its own and a 3-byte body, which must be skipped; otherwise
		// the 10031 frame after it would be read from the wrong offset.
		out.writeInt(4242);
		out.writeInt(3);
		out.write(new byte[] { 1, 2, 3 });
		out.writeInt(10031);
		out.writeInt(8);
		out.writeLong(43L);
		out.flush();

		assertTrue(await(8).data instanceof DefaultRequestHandler);
		EnterRoomResponseHandler handler = (EnterRoomResponseHandler) await(8).data;
		assertEquals(43L, ((UserEnterRoomResponse) handler.getResponse()).getRoomID());
	}

	@Test
	public void droppedConnectionInARoomIsReconnected() throws Exception {
		// Inside a room, closing the connection leads to type 6 messages with ids 1, then 3, then
		// 4 carrying 1, and the new socket again opens with the ping.
		LoadBattleUtil.getInstance().enterRoom(42L);
		connect().close();

		GameMessage begin = await(6);
		assertEquals(1, begin.id);
		// the new connection starts with the ping
		readPing(server.accept());
		assertEquals(3, await(6).id);
		GameMessage ok = await(6);
		assertEquals(4, ok.id);
		assertEquals(1, ((Integer) ok.data).intValue());
	}

	/**
	 * Points the manager at the server and returns the accepted connection, its ping read.
	 */
	private Socket connect() throws IOException {
		RequestResponseManager.getInstance().setServerAddr("127.0.0.1", server.getLocalPort());
		Socket client = server.accept();
		client.setSoTimeout(10000);
		readPing(client);
		return client;
	}

	private static void readPing(Socket client) throws IOException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		assertEquals(10000, in.readInt());
		assertEquals(8, in.readInt());
		// no user is logged in
		assertEquals(-1L, in.readLong());
	}

	/**
	 * The next posted message of the type, waiting up to ten seconds.
	 */
	private static GameMessage await(int type) throws InterruptedException {
		// Messages of other types are removed and discarded while waiting.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			HUB.messageManager.handleMessages();
			while (!messages.isEmpty()) {
				GameMessage m = messages.remove(0);
				if (m.type == type) {
					return m;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message of type " + type);
	}
}
