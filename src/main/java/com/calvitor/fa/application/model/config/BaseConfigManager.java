package com.calvitor.fa.application.model.config;

import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the config tables by name with the data version and apk version they came with, and a
 * dirty flag that tells when they must be stored again. Both versions are -1 until data is
 * loaded.
 */
public abstract class BaseConfigManager implements IConfigHolder {

	protected HashMap<String, JsonTable<? extends Jsonable>> tables;
	protected int _apkVersion = -1;
	private int _dataVersion = -1;
	private boolean _dirty;

	public int getDataVersion() {
		return _dataVersion;
	}

	protected void setDataVersion(int dataVersion) {
		_dataVersion = dataVersion;
	}

	protected void markDirty() {
		_dirty = true;
	}

	protected boolean isDirty() {
		return _dirty;
	}

	protected void resetDirty() {
		_dirty = false;
	}

	public JsonTable<? extends Jsonable> getConfigTable(String tableName) {
		return tables.get(tableName);
	}

	/** The row with the key in the named table, or null when the table has none. */
	@SuppressWarnings("unchecked")
	public <T extends Jsonable> T getConfigEntryByKey(String tableName, Object key) {
		return (T) tables.get(tableName).getData(key);
	}

	/**
	 * The row with the key in the device language's copy of a table: baseName "cfg_name" reads
	 * "cfg_name_zh" on a Chinese device and "cfg_name_en" on any other.
	 */
	public <T extends Jsonable> T getLanguagedConfigEntryByKey(String baseName, Object key) {
		String lang = "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
		return getConfigEntryByKey(baseName + "_" + lang, key);
	}

	/** The row's web form as field name to value. */
	@Override
	public Map<String, Object> getConfigByKey(String tableName, Object key) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		try {
			JSONObject json = getConfigEntryByKey(tableName, key).toJsonWeb();
			Iterator<String> names = json.keys();
			while (names.hasNext()) {
				String name = names.next();
				values.put(name, json.get(name));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
