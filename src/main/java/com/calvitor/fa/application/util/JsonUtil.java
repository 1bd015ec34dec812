/*
 * Returns the last element of a JSON array cast to JSONObject, or null for an empty array; a last
 * element that is not an object fails the cast.
 */
package com.calvitor.fa.application.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json操作工具类<br>
 * 
 */
public class JsonUtil {
    
    /**
     * 获得json数组的最后一个对象，如果有的话
     * 
     * @param obj json数组对象
     * @return json对象数组的最后一组，如果没有则为null
     * @throws JSONException
     */
    public static JSONObject getJsonArrayLastObject(JSONArray obj) 
            throws JSONException {
        return obj.length() > 0 ? (JSONObject)obj.get(obj.length() - 1) : null;
    }
}
