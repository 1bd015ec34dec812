/*
 * Holds one monster AI loop row and converts it between a web JSON form keyed by field names and a
 * local form keyed by short codes. Both readers fill the same six int fields, so a row read from
 * the web form can be written back in the local form and stored under id.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monster AI row keyed by id: mid does action at each step of its loop.
 */
public class MobLoopAi implements Jsonable {
	
	private int id;
	private int mid;
	/**
	 * Position in mid's loop; this class only stores the number and neither orders nor checks
	 * steps.
	 */
	private int step;
	private int action;
	private int validate;
	private int versionMin;
	/**
	 * Each getInt throws JSONException on a missing or non-integer value, and fields assigned
	 * before the failing key keep their new values.
	 */
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		mid = json.getInt("mid");
		step = json.getInt("step");
		action = json.getInt("action");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		mid = json.getInt("L");
		step = json.getInt("17");
		action = json.getInt("3");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("mid", mid);
		json.put("step", step);
		json.put("action", action);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("L", mid);
		json.put("17", step);
		json.put("3", action);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return id;
	}

}
