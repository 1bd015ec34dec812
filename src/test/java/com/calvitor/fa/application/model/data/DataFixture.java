/*
 * Builds the shared state each data manager test starts from and wraps JSON replies for the
 * managers. setUp puts a Robolectric activity and a file manager with the activity's assets into
 * HUB, loads the config, stores and loads the login preferences, then initialises the user. call
 * gives a command and result object in the shape RpcClient hands on. Every test here calls setUp
 * before it builds a manager.
 */
package com.calvitor.fa.application.model.data;

import android.content.Context;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.PlayerInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Shared set-up of the data manager tests: config, preferences, the user (id 7, "Ann", level 5). */
class DataFixture {

	static void setUp() {
		HUB.activity = Robolectric.buildActivity(FAClientActivity.class).get();
		HUB.fileManager = new FileManager();
		HUB.fileManager.setAssetManager(HUB.activity.getAssets());
		HUB.messageManager = com.calvitor.fa.message.MessageManager.getInstance();
		// The config is loaded only after the file manager has the activity's assets.
		ConfigManager.getInstance().load();
		Context context = HUB.activity;
		// The passport and password are committed before loadPreferences, so the load finds them.
		// commit writes synchronously.
		context.getSharedPreferences("preferences", 0).edit().putString("passport", "p").putString("password", "w").commit();
		SettingPreferences.loadPreferences(context);
		UserInfo.getInstance().init(new PlayerInfo(7, "Ann", 2, 0, 0, 5, 0, 52, 90, 1000, 100, 50, 10, null, 0f), 0, 0, 0, 0);
	}

	/** A reply as RpcClient hands it on: command and result object. */
	static RpcClient.RpcCall call(String command, String json) throws Exception {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = command;
		// Malformed JSON makes this constructor throw JSONException, which the throws clause
		// passes up to the test.
		call.result = new JSONObject(json);
		return call;
	}
}
