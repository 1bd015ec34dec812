// Plain stand-in for the game's server, which can't be had here: RPC over HTTP and the socket, on
// loopback, with state in memory. Not the real server. Started by the README's command (exec:java of
// this class on the test class path).
package com.calvitor.fa.server;

import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the game's server, not the server itself: it answers the client's HTTP RPC
 * (Command.exec / BatchCommand.exec) and its socket on loopback, from
 * per-user state kept in memory while it runs and the config tables the client ships
 * (src/main/config). Battles run on the project's own ServerBattleModel. All state is touched on
 * one thread ({@link #ex}).
 */
public class GameServer implements IConfigHolder {
	static final String HOST = "127.0.0.1";
	static final int DATA_VERSION = 123;

	final ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor();
	final File configDir;
	final File[] assetRoots;
	final Map<String, JSONObject> tables = new HashMap<String, JSONObject>();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	/** Files made here (notice and gift-package images), served under /files/. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final long startTime = System.currentTimeMillis();
	final HttpServer http;
	final Rpc rpc;
	final Net net;
	long nextUserId = 10001;
	/** The client version a login names as current (setting fa.versionCur); 0: the client's own. */
	public volatile int versionCur;
	/** The oldest client version a login accepts (setting fa.versionMin); older ones answer 1005. */
	public volatile int versionMin;
	int nextUgid = 1, nextMailId = 1;

	public GameServer(File configDir, File[] assetRoots, int httpPort, int socketPort) throws IOException {
		this.configDir = configDir;
		this.assetRoots = assetRoots;
		files.put("notice1.png", png(0x3366cc, 256, 160));
		// GiftPackageWindow's size: its touch test reads the image's box as the window's
		files.put("giftpack.png", png(0xcc9933, 578, 348));
		files.put("offer_icon.png", png(0x33aa55, 72, 72));
		for (int i = 0; i < 3; i++) {
			User.bot(this, i + 1);
		}
		rpc = new Rpc(this);
		net = new Net(this, socketPort);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.setExecutor(ex);
		http.createContext("/", this::handle);
		http.start();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int socketPort() {
		return net.server.getLocalPort();
	}

	public String rpcUrl() {
		return "http://" + HOST + ":" + httpPort() + "/web/index.php";
	}

	String fileUrl(String name) {
		return "http://" + HOST + ":" + httpPort() + "/files/" + name;
	}

	public void stop() {
		http.stop(0);
		try {
			ex.submit(net::close).get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ex.shutdownNow();
	}

	/**
	 * GameServer [httpPort [socketPort]] (or -Dfa.httpPort, -Dfa.socketPort): 8080 and 9090 by
	 * default, 0 for any free port. -Dfa.versionCur and -Dfa.versionMin set the versions (0: off).
	 */
	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("fa.httpPort", 8080);
		int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("fa.socketPort", 9090);
		String[] roots = System.getProperty("fa.assets", "src/main/assets" + File.pathSeparator + "target/assets")
				.split(File.pathSeparator);
		File[] assets = new File[roots.length];
		for (int i = 0; i < roots.length; i++) {
			assets[i] = new File(roots[i]);
		}
		GameServer s = new GameServer(new File(System.getProperty("fa.config", "src/main/config")), assets, httpPort, socketPort);
		s.versionCur = Integer.getInteger("fa.versionCur", 0);
		s.versionMin = Integer.getInteger("fa.versionMin", 0);
		System.out.println("game-server stand-in: RPC " + s.rpcUrl() + " (-Dfa.rpc.url=" + s.rpcUrl() + "), socket "
				+ HOST + ":" + s.socketPort());
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(x, path.substring(7));
				return;
			}
			JSONObject req = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = new JSONObject().put("result", rpc.exec(req)).toString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			byte[] body = ("{\"error\":{\"code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}")
					.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
		} finally {
			x.close();
		}
	}

	/** A made file, or a file under an asset root; a Range request gets 206 and its bytes. */
	private void serveFile(HttpExchange x, String name) throws IOException {
		byte[] data = files.get(name);
		if (data == null) {
			File f = asset(name);
			if (f != null) {
				data = Files.readAllBytes(f.toPath());
			}
		}
		if (data == null) {
			x.sendResponseHeaders(404, -1);
			return;
		}
		String range = x.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1, code = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0]);
			if (!r[1].isEmpty()) {
				to = Math.min(to, Integer.parseInt(r[1]));
			}
			code = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		x.sendResponseHeaders(code, to - from + 1);
		OutputStream out = x.getResponseBody();
		out.write(data, from, to - from + 1);
	}

	/** The file at this path under the first asset root that has it, or null. */
	File asset(String path) {
		for (File root : assetRoots) {
			File f = new File(root, path);
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	byte[] assetBytes(String path) throws IOException {
		File f = asset(path);
		if (f == null) {
			throw new IOException("no asset " + path);
		}
		return Files.readAllBytes(f.toPath());
	}

	/** A plain one-colour image for the notices. */
	private static byte[] png(int rgb, int w, int h) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				im.setRGB(x, y, y < 20 || y >= h - 20 ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- config tables (src/main/config/<table>.json, web form) ----

	JSONObject table(String name) {
		JSONObject t = tables.get(name);
		if (t == null) {
			try {
				File f = new File(configDir, name + ".json");
				t = f.isFile() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
			} catch (IOException | JSONException e) {
				throw new RuntimeException(e);
			}
			tables.put(name, t);
		}
		return t;
	}

	/** The row with this key, or null. */
	JSONObject row(String table, Object key) {
		return table(table).optJSONObject(String.valueOf(key));
	}

	int val(String table, Object key, String field) {
		JSONObject r = row(table, key);
		return r == null ? 0 : r.optInt(field);
	}

	List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject t = table(table);
		for (Iterator<String> it = t.keys(); it.hasNext();) {
			list.add(t.optJSONObject(it.next()));
		}
		return list;
	}

	/** Every table the client ships, for LoadData.loadConfigRevisionData. */
	JSONObject allTables() throws JSONException {
		JSONObject all = new JSONObject();
		for (String name : configDir.list()) {
			if (name.endsWith(".json")) {
				String t = name.substring(0, name.length() - 5);
				all.put(t, table(t));
			}
		}
		return all;
	}

	@Override
	public Map<String, Object> getConfigByKey(String tableName, Object key) {
		JSONObject r = row(tableName, key);
		Map<String, Object> map = new HashMap<String, Object>();
		if (r != null) {
			for (Iterator<String> it = r.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, r.opt(k));
			}
		}
		return map;
	}

	/** A JSON object from key, value pairs. */
	static JSONObject json(Object... kv) {
		return with(new JSONObject(), kv);
	}

	/** Puts key, value pairs into j. */
	static JSONObject with(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	static JSONArray array(List<?> list) {
		JSONArray j = new JSONArray();
		for (Object x : list) {
			j.put(x);
		}
		return j;
	}
}
