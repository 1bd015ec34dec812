/*
 * Holds one mission's type, chapter, level requirement and reward link, and converts it between
 * field-name and short-code JSON. The MissionAft, MissionPre and MissionText rows use this mid as
 * their key, and it is the first half of a MissionTarget key, so every row for one mission can be
 * found from this id. No getters are defined, so the fields are reached only through the JSON
 * forms.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mission row keyed by mid: type 1 main, 2 daily, 3 achievement; rid is its cfg_reward row.
 */
public class Mission implements Jsonable {
	
	private int mid;
	private int type;
	private int chapter;
	private int needLevel;
	private int rid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		type = json.getInt("type");
		chapter = json.getInt("chapter");
		needLevel = json.getInt("needLevel");
		// This is the id of the reward row, stored under code "11" in the local form.
		rid = json.getInt("rid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("L");
		type = json.getInt("8");
		chapter = json.getInt("g");
		needLevel = json.getInt("P");
		rid = json.getInt("11");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("type", type);
		json.put("chapter", chapter);
		json.put("needLevel", needLevel);
		json.put("rid", rid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("L", mid);
		json.put("8", type);
		json.put("g", chapter);
		json.put("P", needLevel);
		json.put("11", rid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	@Override
	public Object getKey() {
		return mid;
	}

}
