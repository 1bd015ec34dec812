/*
 * Holds one per-level row of four int settings, keyed by levelid, read from and written to JSON in
 * a web form with field names and a local form with short keys. All fields are ints read with
 * getInt, so a missing key or a non-numeric value makes the whole read throw JSONException.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobWorldRelated implements Jsonable {
	
	private int levelid;
	private int attackUseCrystal;
	private int attackStrengthRate;
	private int mobWeakDamageRate;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		levelid = json.getInt("levelid");
		attackUseCrystal = json.getInt("attackUseCrystal");
		attackStrengthRate = json.getInt("attackStrengthRate");
		mobWeakDamageRate = json.getInt("mobWeakDamageRate");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// The short keys are not in field order ("1i" belongs to mobWeakDamageRate, the fourth
		// field), so to edit a field, find its key rather than its position; the toJsonLocal keys
		// must stay the same.
		levelid = json.getInt("1h");
		attackUseCrystal = json.getInt("1j");
		attackStrengthRate = json.getInt("1k");
		mobWeakDamageRate = json.getInt("1i");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("levelid", levelid);
		json.put("attackUseCrystal", attackUseCrystal);
		json.put("attackStrengthRate", attackStrengthRate);
		json.put("mobWeakDamageRate", mobWeakDamageRate);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("1h", levelid);
		json.put("1j", attackUseCrystal);
		json.put("1k", attackStrengthRate);
		json.put("1i", mobWeakDamageRate);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getLevelid() {
		return levelid;
	}
	public int getAttackUseCrystal() {
		return attackUseCrystal;
	}
	public int getAttackStrengthRate() {
		return attackStrengthRate;
	}
	public int getMobWeakDamageRate() {
		return mobWeakDamageRate;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	@Override
	public Object getKey() {
		// Rows are keyed by levelid as a boxed Integer; the same value is the key field of
		// MobWorldRange's rows and appears as a plain field in MobWorldRange.
		return levelid;
	}
	

}
