package com.calvitor.fa.application.ui.window;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.ResourceParserManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The started app's HUB on an 800x480 screen with the shipped textures and fonts, the config
 * tables, user 7 (level 10, 5000 coins, 300 crystals), and an RPC server on loopback that records
 * each command with its arguments and answers from `results` (default {}) and `events`.
 */
class ScreenFixture {
	/** Each command the server got: its name and arguments (userId and session included). */
	static final List<Object[]> requests = new CopyOnWriteArrayList<Object[]>();
	static final Map<String, String> results = new HashMap<String, String>();
	static final Map<String, String> events = new HashMap<String, String>();
	private static HttpServer server;

	/**
	 * The app starts once per test JVM (singletons and the message handlers HUB.init adds outlive a
	 * test); each test gets the user and the server's answers afresh.
	 */
	static void setUp() throws Exception {
		if (server == null) {
			start();
		}
		UserInfo.getInstance().init(new PlayerInfo(7, "Ann", 1, 0, 0, 10, 0, 52, 90, 1000, 100, 50, 10, null, 0f), 0,
				5000, 300, 0);
		requests.clear();
		results.clear();
		events.clear();
		RpcClient.getInstance().init("http://127.0.0.1:" + server.getAddress().getPort() + "/web/index.php");
	}

	private static void start() throws Exception {
		Robolectric.buildActivity(FAClientActivity.class).create();
		for (String[] list : ResourceParserManager.TEXTURES_LIST) {
			HUB.textureManager.parseTextures(list);
		}
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		HUB.graphics.onSurfaceCreated(gl, null);
		HUB.graphics.onSurfaceChanged(gl, 800, 480);
		ConfigManager.getInstance().load();
		startServer();
	}

	private static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				JSONArray params = request.getJSONArray("params");
				Object result;
				JSONObject event = new JSONObject().put("missions", new JSONArray());
				for (String key : new String[] { "curExp", "curCoin", "curCrystal", "curLevel", "curBattleScore",
						"curPvpWin", "curHp" }) {
					event.put(key, -1);
				}
				if (request.getString("method").equals("BatchCommand.exec")) {
					JSONArray commands = params.getJSONArray(2);
					JSONArray results = new JSONArray();
					for (int i = 0; i < commands.length(); i++) {
						JSONArray args = params.getJSONArray(3).getJSONArray(i);
						results.put(answer(commands.getString(i), args, event));
					}
					result = results;
				} else {
					JSONArray call = params.getJSONArray(0);
					JSONArray args = new JSONArray();
					for (int i = 1; i < call.length(); i++) {
						args.put(call.get(i));
					}
					result = answer(call.getString(0), args, event);
				}
				JSONObject envelope = new JSONObject().put("errCode", 0).put("result", result).put("eventData", event)
						.put("eventFlag", 0);
				byte[] body = new JSONObject().put("result", envelope).toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
	}

	private static JSONObject answer(String command, JSONArray args, JSONObject event) throws Exception {
		Object[] recorded = new Object[args.length() + 1];
		recorded[0] = command;
		for (int i = 0; i < args.length(); i++) {
			recorded[i + 1] = args.get(i);
		}
		if (!command.equals("Message.ping")) {
			requests.add(recorded);
		}
		if (events.containsKey(command)) {
			JSONObject changes = new JSONObject(events.get(command));
			java.util.Iterator<String> keys = changes.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				event.put(key, changes.get(key));
			}
		}
		return new JSONObject(results.containsKey(command) ? results.get(command) : "{}").put("errCode", 0);
	}

	/** One frame of the game loop. */
	static void frame() {
		HUB.messageManager.handleMessages();
		HUB.tweenManager.update(0.016f);
		HUB.sceneManager.updateModel(16);
		HUB.sceneViewManager.update(16);
		HUB.waitingWindowController.update();
	}

	static Scene show(SceneEnum type) {
		Scene scene = HUB.sceneManager.switchTo(type, false);
		for (int i = 0; i < 10; i++) {
			frame();
		}
		return scene;
	}

	/** Runs frames until the server got a command of that name; returns its arguments. */
	static Object[] awaitRequest(String command) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Object[] request : requests) {
				if (request[0].equals(command)) {
					return request;
				}
			}
			frame();
			Thread.sleep(10);
		}
		fail("no request " + command);
		return null;
	}

	/** Runs frames until the reply to the command has gone through the scene. */
	static void awaitReply(String command) throws InterruptedException {
		awaitRequest(command);
		for (int i = 0; i < 30; i++) {
			frame();
			Thread.sleep(10);
		}
	}

	/** The visible text node of the current scene's windows showing text, or null. */
	static PlainText findText(String text) {
		return findText(HUB.getCurrWindowManager(), text);
	}

	private static PlainText findText(FlatNode node, String text) {
		if (!node.isVisible()) {
			return null;
		}
		if (node instanceof PlainText && text.equals(((PlainText) node).getText())) {
			return (PlainText) node;
		}
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			PlainText found = findText(node.getChildren().get(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The nodes of a class in the node's tree, in drawing order. */
	static <T> void collect(FlatNode node, Class<T> type, List<T> found) {
		if (type.isInstance(node)) {
			found.add(type.cast(node));
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			collect(node.getChildren().get(i), type, found);
		}
	}

	static void tapText(String text) {
		PlainText node = findText(text);
		assertNotNull("no text " + text, node);
		tap(node);
	}

	/** A tap on the node's middle, as the game view posts it (screen pixels, y down). */
	static void tap(FlatNode node) {
		Rectangle r = node.getWorldBoundingBox(new Rectangle());
		HUB.sceneViewManager.convertWorldRectToGLScreen(r, r);
		float x = r.x + r.width / 2, y = 480 - (r.y + r.height / 2);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			HUB.sceneManager.handleMessage(new GameMessage(2, 0, event));
			event.recycle();
		}
		frame();
	}
}
