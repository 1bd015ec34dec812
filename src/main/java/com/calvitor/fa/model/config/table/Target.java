/*
 * Converts one mission target row between the web JSON form and the local short-code form; it has
 * no getters, so outside this class only getKey, returning tid as a boxed Integer, and the two
 * toJson methods expose its values.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mission target row keyed by tid: count times the cfg_action aid; crystals is the cost of
 * finishing it at once.
 */
public class Target implements Jsonable {
	
	private int tid;
	private int aid;
	/**
	 * How many times the aid action must happen; aid 2 with count 5 asks for that action five
	 * times.
	 */
	private int count;
	/**
	 * Crystal cost of finishing at once, stored with no range check.
	 */
	private int crystals;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		tid = json.getInt("tid");
		aid = json.getInt("aid");
		count = json.getInt("count");
		crystals = json.getInt("crystals");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		tid = json.getInt("19");
		aid = json.getInt("5");
		count = json.getInt("m");
		crystals = json.getInt("r");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("tid", tid);
		json.put("aid", aid);
		json.put("count", count);
		json.put("crystals", crystals);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("19", tid);
		json.put("5", aid);
		json.put("m", count);
		json.put("r", crystals);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return tid;
	}

}
