/*
 * Ties one mission to one target and converts the row between field-name and short-code JSON. A
 * mission with several targets has one row per target, and each row has its own composite key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed "mid_tid" tying a mission to one of its cfg_target rows.
 */
public class MissionTarget implements Jsonable {
	
	private int mid;
	private int tid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		tid = json.getInt("tid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		tid = json.getInt("19");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("tid", tid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("19", tid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// For example, mid 12 with tid 2 gives "12_2". The String key lets several rows share a
		// mid without colliding.
		return mid + "_" + tid;
	}

}
