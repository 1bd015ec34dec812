/*
 * Holds one monster's sprite choice, type, level, body size and combat stats, and converts the row
 * between the server's field-name JSON and the preferences' short-code JSON. Both readers and both
 * writers cover the same twelve fields, so a row read from either form can be written out in
 * either form. Only imageid and mobType have getters; the other fields are reached only through
 * the JSON forms.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monster row keyed by mid (the player type): imageid picks its sprite and controller, mobType 2
 * marks a minion without an avatar icon; width and height are its body size in map pixels.
 */
public class MobInfo implements Jsonable {
	
	private int mid;
	private int imageid;
	private int mobType;
	private int level;
	private int width;
	private int height;
	private int hp;
	private int attack;
	private int defence;
	private int critical;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		// getInt throws JSONException on a missing or non-numeric key, and the fields read before
		// it stay overwritten.
		mid = json.getInt("mid");
		imageid = json.getInt("imageid");
		mobType = json.getInt("mobType");
		level = json.getInt("level");
		width = json.getInt("width");
		height = json.getInt("height");
		hp = json.getInt("hp");
		attack = json.getInt("attack");
		defence = json.getInt("defence");
		critical = json.getInt("critical");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// The codes follow the shared scheme. "1n" and "A" are width and height, as in the crater
		// row; "B", "9", "t" and "o" are the stats, as in the equipment row.
		mid = json.getInt("L");
		imageid = json.getInt("F");
		mobType = json.getInt("M");
		level = json.getInt("G");
		width = json.getInt("1n");
		height = json.getInt("A");
		hp = json.getInt("B");
		attack = json.getInt("9");
		defence = json.getInt("t");
		critical = json.getInt("o");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("imageid", imageid);
		json.put("mobType", mobType);
		json.put("level", level);
		json.put("width", width);
		json.put("height", height);
		json.put("hp", hp);
		json.put("attack", attack);
		json.put("defence", defence);
		json.put("critical", critical);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("F", imageid);
		json.put("M", mobType);
		json.put("G", level);
		json.put("1n", width);
		json.put("A", height);
		json.put("B", hp);
		json.put("9", attack);
		json.put("t", defence);
		json.put("o", critical);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getImageid() {
		return imageid;
	}
	public int getMobType() {
		return mobType;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
