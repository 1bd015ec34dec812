/*
 * Holds one question-and-answer row keyed by id, read from and written to JSON in a web form with
 * field names and a local form with short keys. Unlike Chat, validate and versionMin are kept as
 * Strings, read with getString and written back as string values, so they come out of toJsonWeb
 * and toJsonLocal as strings, not numbers.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswer implements Jsonable {
	
	private int id;
	private String question;
	private String answer;
	private String validate;
	private String versionMin;
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		question = json.getString("question");
		answer = json.getString("answer");
		validate = json.getString("validate");
		versionMin = json.getString("versionMin");
	}
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// validate and versionMin share the local keys "2" and "1" with the other tables but are
		// read as text here.
		id = json.getInt("h");
		question = json.getString("1e");
		answer = json.getString("1g");
		validate = json.getString("2");
		versionMin = json.getString("1");
	}
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("question", question);
		json.put("answer", answer);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("1e", question);
		json.put("1g", answer);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	public int getId() {
		return id;
	}
	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
	public String getValidate() {
		return validate;
	}
	public String getVersionMin() {
		return versionMin;
	}
	@Override
	public Object getKey() {
		// The key is the id as a boxed Integer.
		return id;
	}
}
