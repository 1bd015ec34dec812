/*
 * Holds one crater row and converts it between the server's field-name JSON and the preferences'
 * short-code JSON. Each of the four conversion methods touches all five fields, so a row read from
 * either form can be written out in either form.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crater row keyed by cid (a weapon's crater type): the hole's width and height in map pixels.
 */
public class BattleCrater implements Jsonable {
	
	private int cid;
	private int width;
	private int height;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		cid = json.getInt("cid");
		width = json.getInt("width");
		height = json.getInt("height");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		cid = json.getInt("i");
		width = json.getInt("1n");
		height = json.getInt("A");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("cid", cid);
		json.put("width", width);
		json.put("height", height);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("i", cid);
		json.put("1n", width);
		json.put("A", height);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return cid;
	}

}
