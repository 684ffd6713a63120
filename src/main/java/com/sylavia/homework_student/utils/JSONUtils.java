/*
 * Returns the nested object under key, or null when the key is absent, instead of throwing for a
 * missing key.
 */
package com.sylavia.homework_student.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.has(key)) {
            return jsonObject.getJSONObject(key);
        } else {
            return null;
        }
    }

}
