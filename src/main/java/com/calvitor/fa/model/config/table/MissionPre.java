/*
 * Links a mission to the one that must be finished before it, and converts the row between
 * field-name and short-code JSON. The row is keyed by the later mission's mid, so two rows with
 * the same mid would share one key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed by mid naming the mission that must be done first.
 */
public class MissionPre implements Jsonable {
	
	private int mid;
	/**
	 * For example, mid 4 with preMid 3 means mission 4 waits on mission 3.
	 */
	private int preMid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		preMid = json.getInt("preMid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		preMid = json.getInt("U");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("preMid", preMid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("U", preMid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
