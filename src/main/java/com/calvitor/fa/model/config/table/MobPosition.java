/*
 * Converts one monster placement row between the web JSON form and the local short-code form;
 * getKey joins lid and idx so several monsters can share one stage.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed "lid_idx" placing monster mid at x in PVE stage lid.
 */
public class MobPosition implements Jsonable {
	
	private int lid;
	private int idx;
	private int mid;
	private int x;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		idx = json.getInt("idx");
		mid = json.getInt("mid");
		x = json.getInt("x");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("I");
		idx = json.getInt("D");
		mid = json.getInt("L");
		x = json.getInt("1o");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("idx", idx);
		json.put("mid", mid);
		json.put("x", x);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("I", lid);
		json.put("D", idx);
		json.put("L", mid);
		json.put("1o", x);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// Builds a String key, unlike single-id rows that return a boxed int; the underscore keeps
		// pairs apart, so lid 1 idx 23 gives "1_23" and lid 12 idx 3 gives "12_3".
		return lid + "_" + idx;
	}

}
