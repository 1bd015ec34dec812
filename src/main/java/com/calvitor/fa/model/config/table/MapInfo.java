/*
 * Holds one battle map's id and type and converts the row between field-name and short-code JSON.
 * No getters are defined, so the fields are reached only through the JSON forms.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Battle map row keyed by mapId; type 1 is a PVP map.
 */
public class MapInfo implements Jsonable {
	
	private int mapId;
	private int type;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mapId = json.getInt("mapId");
		type = json.getInt("type");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Type uses code "8", the same code that items and missions use.
		mapId = json.getInt("J");
		type = json.getInt("8");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mapId", mapId);
		json.put("type", type);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("J", mapId);
		json.put("8", type);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mapId;
	}

}
