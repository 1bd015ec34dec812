/*
 * Converts one display-name row between the web JSON form and the local short-code form; NameEn
 * and NameZh extend it unchanged, so both read and write through these same methods.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name row keyed "id_type": type 1 equipment, 2 weapon, 3 item, 4 skill, 10 quality prefix.
 */
public class Name implements Jsonable {
	
	private int id;
	private int type;
	private String name;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		type = json.getInt("type");
		name = json.getString("name");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		type = json.getInt("8");
		name = json.getString("N");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", type);
		json.put("name", name);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("8", type);
		json.put("N", name);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public String getName() {
		return name;
	}
	@Override
	public Object getKey() {
		// The type is part of the key because one id can name different kinds: id 5 as equipment
		// gives "5_1" and id 5 as a skill gives "5_4", so the two rows do not collide.
		return id + "_" + type;
	}

}
