package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.SettingScene;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.SettingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.FacebookUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.facebook.FacebookSignIn;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Music, sound and vibration, help and FAQ, binding the account and switching to another. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void togglesHelpFaqBindAndSwitch() throws Exception {
		h = JobHarness.startInHall();
		h.tap("ui/main/hall_setting_a");
		h.waitScene(SettingScene.class);
		h.waitWindow(SettingWindow.class);
		// each row's On button turns its setting off
		h.cmd("tap 415 139", "tap 415 259", "tap 415 371");
		assertFalse(SettingPreferences.isMusicEnabled() || SettingPreferences.isSoundEnabled()
				|| SettingPreferences.isVibrationEnabled());
		h.tap("ui/setting/setting_faq");
		h.waitShown("ui/setting/setting_q");
		h.tap("ui/setting/setting_help");
		h.waitShown("ui/setting/help_bg");
		h.tap("ui/common/back_a");
		h.waitScene(HallScene.class);
		h.tap("ui/main/hall_setting_a");
		h.waitScene(SettingScene.class);
		h.waitShown("ui/setting/setting_audio_l_vibration_b");
		assertNull(h.find("ui/setting/setting_audio_l_music_a"));

		// no Facebook session opens: Bind sends nothing
		confirm("Bind");
		assertNull(FacebookUtil.getId());
		h.waitScene(SettingScene.class);
		// with one, the user's account is bound to it and stays on the device
		String mine = SettingPreferences.getPassport();
		FacebookSignIn.setAccount("fb-1", "token-1");
		confirm("Bind");
		h.waitFor("the bind", () -> "fb-1".equals(FacebookUtil.getId()));
		h.waitScene(SettingScene.class);
		assertEquals(mine, SettingPreferences.getPassport());

		// another player's account, bound to fb-2; fb-1 now names this user's account
		JSONObject other = rpc("Login.processLogin", 3, "other-pass", "other-pw");
		Object[] auth = { other.getJSONObject("userinfo").getLong("userid"), other.getLong("sessionid") };
		assertEquals(mine, rpc("Login.processFacebookLogin", auth[0], auth[1], "fb-1", "t").getString("passport"));
		rpc("Login.processFacebookLogin", auth[0], auth[1], "fb-2", "t");
		// Switch signs in as fb-2: the device takes that account and logs in with it
		FacebookSignIn.setAccount("fb-2", "token-2");
		confirm("Switch");
		h.waitFor("the other account", () -> UserInfo.getInstance().getUserId() == (Long) auth[0]);
		h.waitScene(HallScene.class);
		assertEquals("other-pass", SettingPreferences.getPassport());
	}

	/** Taps the button and Yes on its notice; the next frame hands Yes's message to FaHandler. */
	private void confirm(String button) {
		h.tap(button);
		h.waitWindow(NotifyWindow.class);
		h.tap("Yes");
		h.waitWindow(SettingWindow.class);
		h.device.frame();
	}

	/** One command to the server stand-in, as another device would send it; its result. */
	private JSONObject rpc(Object... cmd) throws Exception {
		return RemotePlayer.exec(h.server.rpcUrl(), new JSONArray(Arrays.asList(cmd)));
	}
}
