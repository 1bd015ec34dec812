/*
 * Converts one downloadable resource entry between the web JSON form and the local short-code
 * form; getUrl and getMd5 return the stored strings, and getKey returns id as a boxed Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloadable resource row keyed by id.
 */
public class ResourceUrl implements Jsonable {
	
	private int id;
	private String url;
	/**
	 * Stored as read; this class neither fetches url nor compares md5 with any data.
	 */
	private String md5;
	private int validate;
	private int versionMin;
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		url = json.getString("url");
		md5 = json.getString("md5");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		url = json.getString("1d");
		// getString throws JSONException when a key is missing, so a row without url or md5 fails
		// to load.
		md5 = json.getString("K");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("url", url);
		json.put("md5", md5);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("1d", url);
		json.put("K", md5);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public String getUrl() {
		return url;
	}
	public String getMd5() {
		return md5;
	}
	@Override
	public Object getKey() {
		return id;
	}

}
