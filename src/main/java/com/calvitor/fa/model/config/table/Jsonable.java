package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config table row in two JSON forms: the web form keyed by field names (as the server sends a
 * row and the preload file holds it) and the local form keyed by short codes (as the preferences
 * keep it). A field has the same short code in every table.
 */
public interface Jsonable {

	void fromJsonWeb(JSONObject json) throws JSONException;

	void fromJsonLocal(JSONObject json) throws JSONException;

	JSONObject toJsonWeb() throws JSONException;

	JSONObject toJsonLocal() throws JSONException;

	/**
	 * The row's key in its table: an Integer id, or a String joining ids with "_" such as "73_1".
	 */
	Object getKey();
}
