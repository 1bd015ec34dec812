/*
 * Holds one row of the chat table and maps it to and from JSON in two key schemes: the web form
 * uses field names, the local form uses short keys. Each scheme uses the same keys for reading and
 * writing, so a toJsonLocal result can be read back by fromJsonLocal.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat implements Jsonable {
	
	private int id;
	private int type;
	private String chat;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		type = json.getInt("type");
		chat = json.getString("chat");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		type = json.getInt("8");
		chat = json.getString("1f");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", type);
		json.put("chat", chat);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("8", type);
		json.put("1f", chat);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getChat() {
		return chat;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	@Override
	public Object getKey() {
		return id;
	}
	

}
