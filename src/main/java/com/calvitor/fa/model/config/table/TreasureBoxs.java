/*
 * Holds one world boss treasure box and the rank band it goes to, converting between the web JSON
 * form and the local short-code form; TreasureBoxsReward rows name this box by bid to list its
 * contents.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * World boss treasure box row keyed by bid, for ranks rankMin to rankMax.
 */
public class TreasureBoxs implements Jsonable {
	
	private int bid;
	private int rankMin;
	/**
	 * Bounds are stored as read, with no check that rankMin does not exceed rankMax; rankMin 1 and
	 * rankMax 3 give a band starting at rank 1 and ending at rank 3.
	 */
	private int rankMax;
	private int crystals;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		bid = json.getInt("bid");
		rankMin = json.getInt("rankMin");
		rankMax = json.getInt("rankMax");
		crystals = json.getInt("crystals");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		bid = json.getInt("e");
		rankMin = json.getInt("Z");
		rankMax = json.getInt("Y");
		crystals = json.getInt("r");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("bid", bid);
		json.put("rankMin", rankMin);
		json.put("rankMax", rankMax);
		json.put("crystals", crystals);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("e", bid);
		json.put("Z", rankMin);
		json.put("Y", rankMax);
		json.put("r", crystals);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// Keyed by bid alone, so two bands need two boxes.
		return bid;
	}

}
