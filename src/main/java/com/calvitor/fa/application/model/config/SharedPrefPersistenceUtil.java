/*
 * Stores each config table as a separately compressed string in the private shared-preferences
 * file config, together with the data version and app version it was saved under. save writes all
 * tables and both versions in one commit. load fills the given tables from whatever entries exist
 * and returns the stored data version.
 */
package com.calvitor.fa.application.model.config;

import android.content.SharedPreferences;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SharedPrefPersistenceUtil implements IPersistenceUtil {

	public static final int INIT_VERSION = -1;

	private static final String CONFIG_DATA_FILE = "config";

	private static final String VERSION_KEY = "version";

	private static final String PREV_APK_VERSION = "apk_version";

	private static SharedPrefPersistenceUtil INSTANCE = new SharedPrefPersistenceUtil();

	public static SharedPrefPersistenceUtil getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public void save(HashMap<String, JsonTable<? extends Jsonable>> tables,
			int dataVersion, int apkVersion) {
		SharedPreferences settings = HUB.activity.getSharedPreferences(
				CONFIG_DATA_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();

		String content;
		try {
			Iterator<String> tableKeys = tables.keySet().iterator();
			while (tableKeys.hasNext()) {
				String tableKey = tableKeys.next();
				JsonTable<? extends Jsonable> table = tables.get(tableKey);

				JSONObject obj = table.toJsonLocal();
				content = obj.toString();

				String data = StringCompresser.encode(content);
				editor.putString(tableKey, data);
			}
		} catch (Exception e) {
			// On any failure the editor is dropped without commit. Neither tables nor versions
			// change, so the stored version stays consistent with its stored data.
			RpcClient.getInstance().message.uploadClientException(e,null);
			e.printStackTrace();
			return;
		}

		editor.putInt(VERSION_KEY, dataVersion);
		editor.putInt(PREV_APK_VERSION, apkVersion);
		editor.commit();
	}

	public int load(HashMap<String, JsonTable<? extends Jsonable>> tables) {

		SharedPreferences settings = HUB.activity.getSharedPreferences(
				CONFIG_DATA_FILE, 0);
		// Before the first save both keys are absent, and the defaults give INIT_VERSION.
		int version = settings.getInt(VERSION_KEY, INIT_VERSION);
		int apkVersion = settings.getInt(PREV_APK_VERSION, INIT_VERSION);

		String content;
		try {
			Iterator<String> tableKeys = tables.keySet().iterator();
			while (tableKeys.hasNext()) {
				String tableKey = tableKeys.next();
				JsonTable<? extends Jsonable> table = tables.get(tableKey);

				// Tables without a stored entry keep their current contents, while the stored
				// version is still returned.
				if (settings.contains(tableKey)) {
					content = settings.getString(tableKey, "");
					String data = StringCompresser.decode(content);
					table.fromJsonLocal(data);
				}
			}
		} catch (Exception e) {
			// On a decode or parse failure the caller gets INIT_VERSION, so the stored data counts
			// as absent. Tables decoded before the failure keep their loaded contents.
			version = INIT_VERSION;
			e.printStackTrace();
			RpcClient.getInstance().message.uploadClientException(e,null);
			return version;
		}
		return version;

	}

	@Override
	public int getDataVersion() {
		SharedPreferences settings = HUB.activity.getSharedPreferences(
				CONFIG_DATA_FILE, 0);
		return settings.getInt(VERSION_KEY, INIT_VERSION);
	}

	@Override
	public int getApkVersion() {
		SharedPreferences settings = HUB.activity.getSharedPreferences(
				CONFIG_DATA_FILE, 0);
		return settings.getInt(PREV_APK_VERSION, INIT_VERSION);
	}

}
