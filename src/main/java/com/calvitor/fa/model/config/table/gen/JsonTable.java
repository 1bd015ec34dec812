package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Jsonable;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One config table: its rows by key, in the order they were put. A table is one JSON object whose
 * names are the row keys and whose values are the rows, in the web or the local form. Keys are
 * held as strings, so an Integer key and its decimal string find the same row.
 */
public abstract class JsonTable<T extends Jsonable> {

	private final LinkedHashMap<String, T> datas = new LinkedHashMap<String, T>();

	/** A new empty row of this table's class. */
	protected abstract T newRow();

	public T getData(Object key) {
		return datas.get(String.valueOf(key));
	}

	public Iterator<String> getKeyIterator() {
		return datas.keySet().iterator();
	}

	public int getLength() {
		return datas.size();
	}

	/** Adds the row given in the web form, or replaces the row with its key. */
	public void putData(JSONObject json) throws JSONException {
		put(json, false);
	}

	public T removeData(String key) {
		return datas.remove(key);
	}

	/** Replaces every row with those of the web-form table text. */
	public void fromJsonWeb(String text) throws JSONException {
		fromJson(new JSONObject(text), false);
	}

	/** Replaces every row with those of the local-form table text. */
	public void fromJsonLocal(String text) throws JSONException {
		fromJson(new JSONObject(text), true);
	}

	public JSONObject toJsonWeb() throws JSONException {
		return toJson(false);
	}

	public JSONObject toJsonLocal() throws JSONException {
		return toJson(true);
	}

	private void fromJson(JSONObject json, boolean local) throws JSONException {
		datas.clear();
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
			put(json.getJSONObject(keys.next()), local);
	}

	private void put(JSONObject rowJson, boolean local) throws JSONException {
		T row = newRow();
		if (local)
			row.fromJsonLocal(rowJson);
		else
			row.fromJsonWeb(rowJson);
		datas.put(String.valueOf(row.getKey()), row);
	}

	private JSONObject toJson(boolean local) throws JSONException {
		JSONObject json = new JSONObject();
		for (T row : datas.values())
			json.put(String.valueOf(row.getKey()), local ? row.toJsonLocal() : row.toJsonWeb());
		return json;
	}
}
