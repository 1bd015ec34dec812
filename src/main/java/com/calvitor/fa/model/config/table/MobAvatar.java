/*
 * Holds the avatar icon for one monster and converts the row between field-name and short-code
 * JSON. The row is keyed by the same mid as that monster's MobInfo row.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monster avatar row keyed by mid.
 */
public class MobAvatar implements Jsonable {
	
	private int mid;
	private int iconid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		iconid = json.getInt("iconid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		// iconid uses code "C", the same code as the equipment image icon.
		iconid = json.getInt("C");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("iconid", iconid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("C", iconid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
