/*
 * Converts one entry of a treasure box's contents between the web JSON form and the local
 * short-code form; its key is its own id, not bid, so one box gathers many rows that share bid.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row keyed by id: one thing (1 equipment, 2 weapon, 3 item) in treasure box bid.
 */
public class TreasureBoxsReward implements Jsonable {
	
	private int id;
	/**
	 * Links to TreasureBoxs by bid; nothing here checks that the box exists.
	 */
	private int bid;
	private int type;
	private int objectid;
	private int amount;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		bid = json.getInt("bid");
		type = json.getInt("type");
		objectid = json.getInt("objectid");
		amount = json.getInt("amount");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		// Uses the same short key "e" for bid as TreasureBoxs, and "8", "S", "6" for type,
		// objectid and amount as Reward does.
		bid = json.getInt("e");
		type = json.getInt("8");
		objectid = json.getInt("S");
		amount = json.getInt("6");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("bid", bid);
		json.put("type", type);
		json.put("objectid", objectid);
		json.put("amount", amount);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("e", bid);
		json.put("8", type);
		json.put("S", objectid);
		json.put("6", amount);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return id;
	}

}
