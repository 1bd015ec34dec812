/*
 * Converts one bullet row to and from JSON, with web keys named after the fields and short local
 * keys. It exposes the radius and animation type, and uses bid as the row key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bullet row keyed by bid (the weapon image id): r is the bullet radius in map pixels, animType 2
 * means the weapon shows no sprite of its own.
 */
public class BattleBullet implements Jsonable {
	
	private int bid;
	private int r;
	private int animType;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		bid = json.getInt("bid");
		r = json.getInt("r");
		animType = json.getInt("animType");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// validate and versionMin use the same local keys as in Action. Every key must match
		// toJsonLocal, or reading a locally written row throws JSONException.
		bid = json.getInt("e");
		r = json.getInt("W");
		animType = json.getInt("7");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("bid", bid);
		json.put("r", r);
		json.put("animType", animType);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("e", bid);
		json.put("W", r);
		json.put("7", animType);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	/**
	 * The bullet radius, in map pixels.
	 */
	public int getR() {
		return r;
	}
	/**
	 * A value of 2 means the weapon shows no sprite of its own.
	 */
	public int getAnimType() {
		return animType;
	}
	@Override
	public Object getKey() {
		// Boxed to an Integer, so rows are looked up by the weapon image id.
		return bid;
	}

}
