/*
 * Runs RpcClient against a loopback HttpServer that records each JSON request and wraps its answer
 * in an envelope. The envelope holds errCode 0 and a result: one child object, or one child per
 * command for BatchCommand.exec. It also holds eventData, with every counter at -1 and an empty
 * missions list. Results return through MessageManager and are taken with awaitMessage, which
 * pumps the queue. childErrCode lets a test set the errCode of every child answer.
 */
package com.calvitor.fa.application.client.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RpcClient over the RPCConnection wire form against an HTTP server on loopback that
 * answers each command with {"errCode": childErrCode}.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {
	private static final List<GameMessage> messages = new ArrayList<GameMessage>();
	private static boolean collecting;

	/**
	 * A concurrent list, because the server's thread appends requests while the test thread reads
	 * them.
	 */
	private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	/**
	 * Volatile, so the server thread sees a value the test sets before calling.
	 */
	private volatile int childErrCode = 0;
	private HttpServer server;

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
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
					requests.add(request);
					JSONObject child = new JSONObject().put("errCode", childErrCode).put("missions", new JSONArray());
					Object result = child;
					if (request.getString("method").equals("BatchCommand.exec")) {
						JSONArray results = new JSONArray();
						// In a batch, params[2] lists the command names, and one child result is
						// returned per name.
						for (int i = 0; i < request.getJSONArray("params").getJSONArray(2).length(); i++) {
							results.put(child);
						}
						result = results;
					}
					JSONObject eventData = new JSONObject().put("missions", new JSONArray());
					for (String key : new String[] { "curExp", "curCoin", "curCrystal", "curLevel", "curBattleScore", "curPvpWin", "curHp" }) {
						eventData.put(key, -1);
					}
					JSONObject envelope = new JSONObject().put("errCode", 0).put("result", result)
							.put("eventData", eventData).put("eventFlag", 0);
					byte[] body = new JSONObject().put("result", envelope).toString().getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} catch (Exception e) {
					// A request that fails to parse or answer gets status 500 with no body.
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			}
		});
		server.start();
		// The /web/index.php path still reaches the handler, since the context "/" matches every
		// path.
		RpcClient.getInstance().init("http://127.0.0.1:" + server.getAddress().getPort() + "/web/index.php");
		// Messages posted while init runs are handled and dropped before the test starts.
		HUB.messageManager.handleMessages();
		messages.clear();
	}

	@After
	public void tearDown() {
		RpcClient.getInstance().reset();
		server.stop(0);
	}

	@Test
	public void singleCallAndBatchHandEachResultOnAsMessage7() throws Exception {
		RpcClient rpc = RpcClient.getInstance();
		// Read first because the session id is part of every expected params array.
		int s = rpc.getSessionId();
		rpc.rank.getEquipmentDetails(5L, 9L);
		RpcClient.RpcCall call = (RpcClient.RpcCall) awaitMessage(7, -1).data;
		assertEquals("Rank.getEquipmentDetails", call.command);
		assertEquals(0, ((JSONObject) call.result).getInt("errCode"));
		JSONObject single = requests.get(0);
		assertEquals("Command.exec", single.getString("method"));
		// A single call sends [command, first argument, session id, remaining arguments], 0, 1;
		// for example, getEquipmentDetails(5, 9) gives ["Rank.getEquipmentDetails",5,s,9].
		assertEquals("[[\"Rank.getEquipmentDetails\",5," + s + ",9],0,1]", single.getJSONArray("params").toString());

		rpc.startBatch();
		rpc.mission.loadMissionList(5L);
		rpc.packageMng.sell(5L, 12);
		// Calls between startBatch and endBatch go out as one BatchCommand.exec: -1, the session
		// id, the names, each argument list with the session id second, then 0 and 1.
		rpc.endBatch();
		assertEquals("Mission.loadMissionList", ((RpcClient.RpcCall) awaitMessage(7, -1).data).command);
		assertEquals("Package.sell", ((RpcClient.RpcCall) awaitMessage(7, -1).data).command);
		JSONObject batch = requests.get(1);
		assertEquals("BatchCommand.exec", batch.getString("method"));
		assertEquals("[-1," + s + ",[\"Mission.loadMissionList\",\"Package.sell\"],[[5," + s + "],[5," + s + ",12]],0,1]",
				batch.getJSONArray("params").toString());
	}

	@Test
	public void errCodeOtherThanOkBecomesMessage102() throws Exception {
		// With 3002 in the child result, the call is posted as type 6 with id 102 instead of type
		// 7.
		childErrCode = 3002;
		RpcClient.getInstance().mall.buyItem(5L, 3, 1);
		RpcClient.RpcCall call = (RpcClient.RpcCall) awaitMessage(6, 102).data;
		assertEquals("Mall.buyItem", call.command);
		assertEquals(3002, ((JSONObject) call.result).getInt("errCode"));
	}

	@Test
	public void deadServerGivesMessage101() throws Exception {
		// Binding and then closing a socket leaves a port with no listener, so the call fails and
		// type 6 with id 101 is posted.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		RpcClient.getInstance().init("http://127.0.0.1:" + closed.getLocalPort() + "/web/index.php");
		RpcClient.getInstance().skill.upgradeUserSkillLevel(5L, 2);
		assertNotNull(awaitMessage(6, 101));
	}

	/** Handles messages until one of the type (and id, unless -1) arrives, and takes it. */
	private static GameMessage awaitMessage(int type, int id) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			HUB.messageManager.handleMessages();
			// The return comes straight after the remove, so the loop never continues over a list
			// it has just changed.
			for (GameMessage message : messages) {
				if (message.type == type && (id == -1 || message.id == id)) {
					messages.remove(message);
					return message;
				}
			}
			Thread.sleep(20);
		}
		// fail throws, so the return below it is never reached.
		fail("no message " + type + "," + id + " in " + messages);
		return null;
	}
}
