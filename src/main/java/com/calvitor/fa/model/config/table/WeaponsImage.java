/*
 * Holds the images for one weapon and gender and converts them between the web JSON form and the
 * local short-code form; getters return the three image ids, and getKey joins wid and gender into
 * one String.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weapon image row keyed "wid_gender": imageid is also the bullet (cfg_battle_bullet), backImageid
 * the sprite held in hand.
 */
public class WeaponsImage implements Jsonable {
	
	private int wid;
	private int gender;
	/**
	 * Also the bullet row id in cfg_battle_bullet, per the class comment; this class does not look
	 * it up.
	 */
	private int imageid;
	private int iconid;
	private int backImageid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		wid = json.getInt("wid");
		gender = json.getInt("gender");
		imageid = json.getInt("imageid");
		iconid = json.getInt("iconid");
		backImageid = json.getInt("backImageid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Shares the short key "1m" for wid with Weapons, so both tables store the weapon id under
		// the same local key.
		wid = json.getInt("1m");
		gender = json.getInt("y");
		imageid = json.getInt("F");
		iconid = json.getInt("C");
		backImageid = json.getInt("a");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("wid", wid);
		json.put("gender", gender);
		json.put("imageid", imageid);
		json.put("iconid", iconid);
		json.put("backImageid", backImageid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("1m", wid);
		json.put("y", gender);
		json.put("F", imageid);
		json.put("C", iconid);
		json.put("a", backImageid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getImageid() {
		return imageid;
	}
	public int getIconid() {
		return iconid;
	}
	public int getBackImageid() {
		return backImageid;
	}
	@Override
	public Object getKey() {
		// Gives a String such as "101_1" for wid 101 and gender 1, so a Weapons row with wid 101
		// can pair with one image row per gender.
		return wid + "_" + gender;
	}

}
