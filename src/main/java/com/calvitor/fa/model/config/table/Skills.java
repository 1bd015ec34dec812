/*
 * Holds one skill definition and converts it between the web JSON form and the local short-code
 * form. Unlike most tables here it has a getter for every field but validate and versionMin, so
 * callers read level, costs and damage straight from a loaded row, and getKey returns sid as a
 * boxed Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skill row keyed by sid; damage is in thousandths of a shot's damage.
 */
public class Skills implements Jsonable {
	
	private int sid;
	private int type;
	private int level;
	private int needLevel;
	private int needCoin;
	private int sendCount;
	private int rageCost;
	/**
	 * Thousandths of one shot's damage: 1500 means 1.5 times a shot and 500 means half of one.
	 */
	private int damage;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		sid = json.getInt("sid");
		type = json.getInt("type");
		level = json.getInt("level");
		needLevel = json.getInt("needLevel");
		needCoin = json.getInt("needCoin");
		sendCount = json.getInt("sendCount");
		rageCost = json.getInt("rageCost");
		damage = json.getInt("damage");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// The sid key "15" matches MobSkill's, so a skill id reads under the same short key in
		// both tables.
		sid = json.getInt("15");
		type = json.getInt("8");
		level = json.getInt("G");
		needLevel = json.getInt("P");
		needCoin = json.getInt("O");
		sendCount = json.getInt("13");
		rageCost = json.getInt("X");
		damage = json.getInt("s");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("type", type);
		json.put("level", level);
		json.put("needLevel", needLevel);
		json.put("needCoin", needCoin);
		json.put("sendCount", sendCount);
		json.put("rageCost", rageCost);
		json.put("damage", damage);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("15", sid);
		json.put("8", type);
		json.put("G", level);
		json.put("P", needLevel);
		json.put("O", needCoin);
		json.put("13", sendCount);
		json.put("X", rageCost);
		json.put("s", damage);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getSid() {
		return sid;
	}
	public int getType() {
		return type;
	}
	public int getLevel() {
		return level;
	}
	public int getNeedLevel() {
		return needLevel;
	}
	public int getNeedCoin() {
		return needCoin;
	}
	public int getSendCount() {
		return sendCount;
	}
	public int getRageCost() {
		return rageCost;
	}
	/**
	 * Returns the raw thousandths; scaling a shot needs a divide by 1000, so damage 1500 on a
	 * 40-point shot gives 60.
	 */
	public int getDamage() {
		return damage;
	}
	@Override
	public Object getKey() {
		return sid;
	}

}
