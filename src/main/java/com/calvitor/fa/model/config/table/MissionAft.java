/*
 * Links a finished mission to the one that follows it, and converts the row between field-name and
 * short-code JSON. The row is keyed by the finished mission's mid, so two rows with the same mid
 * would share one key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed by mid naming the mission that opens when it is done.
 */
public class MissionAft implements Jsonable {
	
	private int mid;
	/**
	 * For example, a row with mid 3 and aftMid 4 means finishing mission 3 opens mission 4.
	 * MissionPre can state the same link from the other side.
	 */
	private int aftMid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		aftMid = json.getInt("aftMid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		aftMid = json.getInt("4");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("aftMid", aftMid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("4", aftMid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
