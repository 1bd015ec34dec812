/*
 * Holds one consumable item row, with its effect, duration, slot, image and prices, and converts
 * it between the server's field-name JSON and the preferences' short-code JSON. Both readers and
 * both writers cover the same eleven fields. Getters expose every field except validate and
 * versionMin.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item row keyed by iid. type 1 heals value hp, 2 adds value power, 3 doubles exp, 4 to 7 add
 * value thousandths of critical, max hp, attack or defence; duration is in seconds.
 */
public class Items implements Jsonable {
	
	private int iid;
	private int type;
	/**
	 * Read according to type. With type 1 and value 500 the item heals 500 hp; with type 4 and
	 * value 50 it adds 50 thousandths, that is 5%, of critical.
	 */
	private int value;
	/**
	 * In seconds, so 1800 means the effect lasts 30 minutes.
	 */
	private int duration;
	private int slotIndex;
	private int imageid;
	private int coins;
	private int crystals;
	private int sellCoins;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		// getInt throws JSONException on a missing or non-numeric key, and the fields read before
		// it stay assigned.
		iid = json.getInt("iid");
		type = json.getInt("type");
		value = json.getInt("value");
		duration = json.getInt("duration");
		slotIndex = json.getInt("slotIndex");
		imageid = json.getInt("imageid");
		coins = json.getInt("coins");
		crystals = json.getInt("crystals");
		sellCoins = json.getInt("sellCoins");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Shares codes with other tables. "F" is imageid; "k", "r" and "12" are the prices, as in
		// the equipment row; "8" is type, as in the map and mission rows; "1l" is value, as in the
		// monster AI row.
		iid = json.getInt("E");
		type = json.getInt("8");
		value = json.getInt("1l");
		duration = json.getInt("u");
		slotIndex = json.getInt("16");
		imageid = json.getInt("F");
		coins = json.getInt("k");
		crystals = json.getInt("r");
		sellCoins = json.getInt("12");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("iid", iid);
		json.put("type", type);
		json.put("value", value);
		json.put("duration", duration);
		json.put("slotIndex", slotIndex);
		json.put("imageid", imageid);
		json.put("coins", coins);
		json.put("crystals", crystals);
		json.put("sellCoins", sellCoins);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("E", iid);
		json.put("8", type);
		json.put("1l", value);
		json.put("u", duration);
		json.put("16", slotIndex);
		json.put("F", imageid);
		json.put("k", coins);
		json.put("r", crystals);
		json.put("12", sellCoins);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getIid() {
		return iid;
	}
	public int getType() {
		return type;
	}
	public int getValue() {
		return value;
	}
	public int getDuration() {
		return duration;
	}
	public int getSlotIndex() {
		return slotIndex;
	}
	public int getImageid() {
		return imageid;
	}
	public int getCoins() {
		return coins;
	}
	public int getCrystals() {
		return crystals;
	}
	public int getSellCoins() {
		return sellCoins;
	}
	@Override
	public Object getKey() {
		return iid;
	}

}
