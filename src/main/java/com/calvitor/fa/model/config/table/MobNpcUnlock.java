/*
 * Holds one stage-unlock row, read from the web form or the local short-code form and written back
 * to either; getNextLid returns the raw nextLid text unsplit.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PVE stage row keyed by lid: nextLid lists the stages that passing it unlocks, separated by ";".
 */
public class MobNpcUnlock implements Jsonable {
	
	private int lid;
	/**
	 * Kept as one string, not a list: "4;5" is stored as is, and nothing here splits or checks it.
	 */
	private String nextLid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		// getString throws JSONException when the key is absent, so a row without nextLid fails to
		// load.
		nextLid = json.getString("nextLid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("I");
		nextLid = json.getString("Q");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("nextLid", nextLid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("I", lid);
		json.put("Q", nextLid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public String getNextLid() {
		return nextLid;
	}
	@Override
	public Object getKey() {
		return lid;
	}

}
