package com.valralix.slps.support;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    /**
     * The value of key in a JSON object's text, as text; "" when the text is no object or lacks
     * the key.
     */
    public static String getSingleItem(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
