package com.lz.localgamexgw.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads from a JSONObject without throwing: a missing or unreadable key gives the default.
 */
public class JsonUtil {

    public static int getIntInJson(JSONObject jsonObject, String key, int defValue) {
        return jsonObject.optInt(key, defValue);
    }

    public static String getStringInJson(JSONObject jsonObject, String key, String defValue) {
        return jsonObject.isNull(key) ? defValue : jsonObject.optString(key, defValue);
    }

    /**
     * null when the key is missing or not an array.
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }
}
