/*
 * Holds one user-level row and converts it between the web JSON form and the local short-code
 * form; getLevelExp and getTotalExp return the two exp figures, and getKey returns level as a
 * boxed Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User level row keyed by level: levelExp is the exp within the level, totalExp the exp needed to
 * leave it.
 */
public class Userinfos implements Jsonable {
	
	private int level;
	private int levelExp;
	/**
	 * Per the class comment, a level with totalExp 500 and levelExp 200 is left at 500 total exp,
	 * 200 of it earned inside the level; this class does not check that the two agree.
	 */
	private int totalExp;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		level = json.getInt("level");
		levelExp = json.getInt("levelExp");
		totalExp = json.getInt("totalExp");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		level = json.getInt("G");
		levelExp = json.getInt("H");
		totalExp = json.getInt("1c");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("level", level);
		json.put("levelExp", levelExp);
		json.put("totalExp", totalExp);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("G", level);
		json.put("H", levelExp);
		json.put("1c", totalExp);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getLevelExp() {
		return levelExp;
	}
	public int getTotalExp() {
		return totalExp;
	}
	@Override
	public Object getKey() {
		return level;
	}

}
