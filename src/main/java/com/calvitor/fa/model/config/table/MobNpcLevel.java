/*
 * Maps one PVE stage requirement row between the web JSON form, keyed by field names, and the
 * local form, keyed by short codes; both read and write the same five int fields, and getKey
 * returns lid boxed as an Integer for lookup.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PVE stage row keyed by lid: the user level it needs and its cool-down in seconds.
 */
public class MobNpcLevel implements Jsonable {
	
	private int lid;
	private int needLevel;
	/**
	 * Seconds, per the class comment, so 300 is a five-minute wait; nothing in this class applies
	 * it.
	 */
	private int cdTime;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		needLevel = json.getInt("needLevel");
		cdTime = json.getInt("cdTime");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("I");
		needLevel = json.getInt("P");
		cdTime = json.getInt("f");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("needLevel", needLevel);
		json.put("cdTime", cdTime);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("I", lid);
		json.put("P", needLevel);
		json.put("f", cdTime);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return lid;
	}

}
