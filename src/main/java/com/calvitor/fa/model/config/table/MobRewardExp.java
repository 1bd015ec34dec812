/*
 * Carries the exp and coins a PVE stage grants, read from the web JSON form or the local
 * short-code form and written back to either; only getKey exposes a value, returning lid as a
 * boxed Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PVE stage reward row keyed by lid.
 */
public class MobRewardExp implements Jsonable {
	
	private int lid;
	private int exp;
	private int coins;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		exp = json.getInt("exp");
		coins = json.getInt("coins");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("I");
		// The same short keys "x" and "k" stand for exp and coins in Reward, and "k" for coins in
		// RankReward and Weapons.
		exp = json.getInt("x");
		coins = json.getInt("k");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("exp", exp);
		json.put("coins", coins);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("I", lid);
		json.put("x", exp);
		json.put("k", coins);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return lid;
	}

}
