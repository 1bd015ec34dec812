/*
 * Holds a mission's title and body text and converts them between field-name and short-code JSON.
 * The En and Zh subclasses inherit every method unchanged, so both tables read and write the same
 * keys.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mission text row keyed by mid.
 */
public class MissionText implements Jsonable {
	
	private int mid;
	private String title;
	private String text;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		// getString throws JSONException if "title" or "text" is missing, so a row must have both
		// strings.
		title = json.getString("title");
		text = json.getString("text");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		title = json.getString("1b");
		// Code "18" is the same code the error message text uses.
		text = json.getString("18");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("title", title);
		json.put("text", text);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("1b", title);
		json.put("18", text);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
