package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.SettingPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A server error: the account logs in on another device, so the server answers this
 * one's next call with an expired session; the game tells so, and its OK ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionErrorJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void expiredSessionIsToldAndEndsTheGame() throws Exception {
		h = JobHarness.startInHall();
		// the same account logs in elsewhere, as the RPC client sends it
		JSONArray call = new JSONArray().put("Login.processLogin").put(2).put(SettingPreferences.getPassport())
				.put(SettingPreferences.getPassword());
		HttpURLConnection c = (HttpURLConnection) new URL(h.server.rpcUrl()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(new JSONObject().put("method", "Command.exec").put("params", new JSONArray().put(call).put(1).put(1))
					.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());

		h.tap("ui/main/hall_friend_a");
		h.waitShown(ConfigManager.getInstance().getErrorTip(ErrorCode.SESSION_INVALID));
		h.tap("OK");
		assertTrue(h.killed());
	}
}
