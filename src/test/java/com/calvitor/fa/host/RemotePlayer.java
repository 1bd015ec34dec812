package com.calvitor.fa.host;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.user.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A player's commands sent straight to the game-server stand-in's RPC on loopback, in the client's
 * wire form (see RPCConnection): another player, as another device would play it, or the device's own
 * account for what a job test can't reach by playing.
 */
final class RemotePlayer {
	final long id;
	private final long session;
	private final String url;

	private RemotePlayer(String url, long id, long session) {
		this.url = url;
		this.id = id;
		this.session = session;
	}

	/** A new account (automatic login with a new passport), named. */
	static RemotePlayer join(JobHarness h, String name) throws Exception {
		JSONObject login = exec(h.server.rpcUrl(), new JSONArray().put("Login.processLogin").put(1).put(name + "-pass").put("pw"));
		RemotePlayer p = new RemotePlayer(h.server.rpcUrl(), login.getJSONObject("userinfo").getLong("userid"), login.getLong("sessionid"));
		p.call("Player.updatePlayerName", name);
		return p;
	}

	/** The device's account, in its current session. */
	static RemotePlayer device(JobHarness h) {
		return new RemotePlayer(h.server.rpcUrl(), UserInfo.getInstance().getUserId(), RpcClient.getInstance().getSessionId());
	}

	/** One command with this player's id and session before the arguments; its result. */
	JSONObject call(String command, Object... args) throws Exception {
		JSONArray a = new JSONArray().put(command).put(id).put(session);
		for (Object x : args) {
			a.put(x);
		}
		return exec(url, a);
	}

	static JSONObject exec(String url, JSONArray command) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			JSONArray params = new JSONArray().put(command).put(1).put(1);
			out.write(new JSONObject().put("method", "Command.exec").put("params", params).toString().getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(reply).getJSONObject("result").getJSONObject("result");
	}
}
