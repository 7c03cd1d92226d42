// Stand-in for the proxy host program (com.dcproxy): the host's string helpers.
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    private StringUtil() {
    }

    /** The text as a JSONObject; null or invalid text gives an empty object. */
    public static JSONObject toJSON(String text) {
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
