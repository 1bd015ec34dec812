/*
 * Holds one loading-screen tip and converts it between field-name and short-code JSON. The En and
 * Zh subclasses inherit every method, so both tables read and write the same keys.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading tip row keyed by id, numbered from 1.
 */
public class LoadingTips implements Jsonable {
	
	private int id;
	private String tips;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		// getString throws JSONException if "tips" is missing.
		tips = json.getString("tips");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		tips = json.getString("1a");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("tips", tips);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("1a", tips);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public String getTips() {
		return tips;
	}
	@Override
	public Object getKey() {
		return id;
	}

}
