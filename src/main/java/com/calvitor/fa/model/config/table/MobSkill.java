/*
 * Holds one monster-to-skill row with its rate, converting between the web JSON form and the local
 * short-code form; getKey joins mid and sid, so each monster can list many skills and each skill
 * can appear under many monsters.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed "mid_sid": a monster skill and its rate in thousandths.
 */
public class MobSkill implements Jsonable {
	
	private int mid;
	private int sid;
	/**
	 * Thousandths: a rate of 100 is a 10% chance; no bound is enforced here.
	 */
	private int rate;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		sid = json.getInt("sid");
		rate = json.getInt("rate");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		sid = json.getInt("15");
		rate = json.getInt("10");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("sid", sid);
		json.put("rate", rate);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("15", sid);
		json.put("10", rate);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// Yields a String like "12_3" for mid 12, sid 3.
		return mid + "_" + sid;
	}

}
