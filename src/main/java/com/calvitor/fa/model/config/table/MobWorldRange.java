/*
 * Holds one row mapping a user level to a level id and a crystal amount, read from and written to
 * JSON in a web form with field names and a local form with short keys. The key is userLevel, not
 * levelid, so rows are told apart by user level.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobWorldRange implements Jsonable {
	
	private int userLevel;
	private int levelid;
	private int useCrystal;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		userLevel = json.getInt("userLevel");
		levelid = json.getInt("levelid");
		useCrystal = json.getInt("useCrystal");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// validate and versionMin use the local keys "2" and "1", the same keys Chat uses, and
		// levelid uses "1h", as in MobWorldRelated.
		userLevel = json.getInt("q");
		levelid = json.getInt("1h");
		useCrystal = json.getInt("R");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userLevel", userLevel);
		json.put("levelid", levelid);
		json.put("useCrystal", useCrystal);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("q", userLevel);
		json.put("1h", levelid);
		json.put("R", useCrystal);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public int getLevelid() {
		return levelid;
	}
	public int getUseCrystal() {
		return useCrystal;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	@Override
	public Object getKey() {
		// The key is userLevel as a boxed Integer, so two rows with the same user level share one
		// key.
		return userLevel;
	}

}
