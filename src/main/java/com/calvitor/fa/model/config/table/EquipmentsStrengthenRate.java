/*
 * Holds the coin and crystal success rates for reaching one strengthen level and converts the row
 * between field-name and short-code JSON. The key is the level itself, and getters expose only the
 * two rates.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Strengthen success rate row keyed by the level reached, rates in thousandths.
 */
public class EquipmentsStrengthenRate implements Jsonable {
	
	private int level;
	private int coinRate;
	private int crystalRate;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		level = json.getInt("level");
		coinRate = json.getInt("coinRate");
		crystalRate = json.getInt("crystalRate");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Level uses code "G", the same code the monster row uses for its level.
		level = json.getInt("G");
		coinRate = json.getInt("j");
		crystalRate = json.getInt("p");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("level", level);
		json.put("coinRate", coinRate);
		json.put("crystalRate", crystalRate);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("G", level);
		json.put("j", coinRate);
		json.put("p", crystalRate);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	/**
	 * Because the rate is in thousandths, 750 means a 75% chance and 1000 means certain success.
	 */
	public int getCoinRate() {
		return coinRate;
	}
	public int getCrystalRate() {
		return crystalRate;
	}
	@Override
	public Object getKey() {
		return level;
	}

}
