/*
 * Maps one stage drop row between the web JSON form and the local short-code form; type and
 * objectid together name the dropped thing, and getKey combines lid and idx so one stage can list
 * several drops.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed "lid_idx": a PVE stage drop (type 1 equipment, 2 weapon, 3 item) with its rate in
 * thousandths.
 */
public class MobRewardEquipments implements Jsonable {
	
	private int lid;
	private int idx;
	private int type;
	private int objectid;
	private int amount;
	/**
	 * Thousandths, per the class comment: 250 means a 25% chance and 1000 a certain drop; this
	 * class stores the number without checking its range.
	 */
	private int rate;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		idx = json.getInt("idx");
		type = json.getInt("type");
		objectid = json.getInt("objectid");
		amount = json.getInt("amount");
		rate = json.getInt("rate");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("I");
		idx = json.getInt("D");
		type = json.getInt("8");
		objectid = json.getInt("S");
		amount = json.getInt("6");
		rate = json.getInt("10");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("idx", idx);
		json.put("type", type);
		json.put("objectid", objectid);
		json.put("amount", amount);
		json.put("rate", rate);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("I", lid);
		json.put("D", idx);
		json.put("8", type);
		json.put("S", objectid);
		json.put("6", amount);
		json.put("10", rate);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// Returns a String such as "7_2" for lid 7, idx 2, so lookups must use that string rather
		// than an int.
		return lid + "_" + idx;
	}

}
