/*
 * Describes one reward bundle: coins, crystals and exp plus one typed thing with its amount. It
 * converts between the web JSON form and the local short-code form, and getKey returns rid as a
 * boxed Integer; there are no other getters.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward row keyed by rid; type and objectid name a thing given (1 equipment, 2 weapon, 3 item, 0
 * none).
 */
public class Reward implements Jsonable {
	
	private int rid;
	private int coins;
	private int crystals;
	private int exp;
	/**
	 * With type 0 no thing is given, yet objectid and amount are still read and written like any
	 * other field; type 3, objectid 20, amount 5 names five of item 20.
	 */
	private int type;
	private int objectid;
	private int amount;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		rid = json.getInt("rid");
		coins = json.getInt("coins");
		crystals = json.getInt("crystals");
		exp = json.getInt("exp");
		type = json.getInt("type");
		objectid = json.getInt("objectid");
		amount = json.getInt("amount");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Apart from rid under "11", the short keys match the other reward tables, such as "k" for
		// coins, "r" for crystals and "8", "S", "6" for type, objectid and amount.
		rid = json.getInt("11");
		coins = json.getInt("k");
		crystals = json.getInt("r");
		exp = json.getInt("x");
		type = json.getInt("8");
		objectid = json.getInt("S");
		amount = json.getInt("6");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("rid", rid);
		json.put("coins", coins);
		json.put("crystals", crystals);
		json.put("exp", exp);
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
		json.put("11", rid);
		json.put("k", coins);
		json.put("r", crystals);
		json.put("x", exp);
		json.put("8", type);
		json.put("S", objectid);
		json.put("6", amount);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return rid;
	}

}
