/*
 * Holds one equipment image row, one per equipment and gender, and converts it between field-name
 * and short-code JSON. The reader and writer of each form use the same keys. getKey joins eid and
 * gender, so the same equipment can carry a different sprite and icon for each gender.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equipment image row keyed "eid_gender": imageid names the body part sprite, iconid the icon.
 */
public class EquipmentsImage implements Jsonable {
	
	private int eid;
	private int gender;
	private int imageid;
	private int iconid;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		eid = json.getInt("eid");
		gender = json.getInt("gender");
		imageid = json.getInt("imageid");
		iconid = json.getInt("iconid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Uses the equipment row's code "v" for eid, and the code "F" that items and monsters use
		// for imageid.
		eid = json.getInt("v");
		gender = json.getInt("y");
		imageid = json.getInt("F");
		iconid = json.getInt("C");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("eid", eid);
		json.put("gender", gender);
		json.put("imageid", imageid);
		json.put("iconid", iconid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("v", eid);
		json.put("y", gender);
		json.put("F", imageid);
		json.put("C", iconid);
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
	@Override
	public Object getKey() {
		return eid + "_" + gender;
	}

}
