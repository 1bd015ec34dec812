/*
 * Holds the base coin and crystal cost of strengthening equipment and converts the row between
 * field-name and short-code JSON. The key is built from needLevel and quality, and the Equipments
 * row carries both of these, so an equipment's own values locate its cost row. Only the two basic
 * costs have getters.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Strengthen cost row keyed "needLevel_quality" of the equipment being strengthened.
 */
public class EquipmentsStrengthenCost implements Jsonable {
	
	private int needLevel;
	private int quality;
	private int basicCoins;
	private int basicCrystals;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		needLevel = json.getInt("needLevel");
		quality = json.getInt("quality");
		basicCoins = json.getInt("basicCoins");
		basicCrystals = json.getInt("basicCrystals");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Reuses the equipment row's codes "P" and "V" for needLevel and quality.
		needLevel = json.getInt("P");
		quality = json.getInt("V");
		basicCoins = json.getInt("b");
		basicCrystals = json.getInt("c");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("needLevel", needLevel);
		json.put("quality", quality);
		json.put("basicCoins", basicCoins);
		json.put("basicCrystals", basicCrystals);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("P", needLevel);
		json.put("V", quality);
		json.put("b", basicCoins);
		json.put("c", basicCrystals);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getBasicCoins() {
		return basicCoins;
	}
	public int getBasicCrystals() {
		return basicCrystals;
	}
	@Override
	public Object getKey() {
		return needLevel + "_" + quality;
	}

}
