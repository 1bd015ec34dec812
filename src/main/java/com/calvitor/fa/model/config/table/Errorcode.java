/*
 * Holds one error message and converts it between field-name and short-code JSON. getKey returns
 * the code and getText the message. The En and Zh subclasses reuse every method unchanged, so both
 * tables read and write the same keys.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error text row keyed by the error code.
 */
public class Errorcode implements Jsonable {
	
	private int id;
	private String text;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		// getString throws JSONException when "text" is missing, so a row without a message fails
		// to load.
		text = json.getString("text");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		// Code "18" is also the body text field of the mission text row.
		text = json.getString("18");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("text", text);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("18", text);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public String getText() {
		return text;
	}
	@Override
	public Object getKey() {
		return id;
	}

}
