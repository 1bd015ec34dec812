/*
 * Holds one rank-reward band, read from the web JSON form or the local short-code form and written
 * back to either; the band is keyed by id alone, so rankMin and rankMax are carried as data and
 * nothing here matches a rank against them.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rank reward row keyed by id for ranks rankMin to rankMax; type 1 is the daily win rank.
 */
public class RankReward implements Jsonable {
	
	private int id;
	private int type;
	/**
	 * Band bounds, read and written as given; rankMin 4 and rankMax 10 describe the band from rank
	 * 4 to rank 10, and this class does not check that rankMin is not above rankMax.
	 */
	private int rankMin;
	private int rankMax;
	private int coins;
	private int crystals;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		type = json.getInt("type");
		rankMin = json.getInt("rankMin");
		rankMax = json.getInt("rankMax");
		coins = json.getInt("coins");
		crystals = json.getInt("crystals");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		type = json.getInt("8");
		rankMin = json.getInt("Z");
		rankMax = json.getInt("Y");
		coins = json.getInt("k");
		crystals = json.getInt("r");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", type);
		json.put("rankMin", rankMin);
		json.put("rankMax", rankMax);
		json.put("coins", coins);
		json.put("crystals", crystals);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("8", type);
		json.put("Z", rankMin);
		json.put("Y", rankMax);
		json.put("k", coins);
		json.put("r", crystals);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		// Returns id, not type or the rank bounds, so two bands of the same type need different
		// ids.
		return id;
	}

}
