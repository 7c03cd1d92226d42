/*
 * Turns JSON object text into plain Java collections: each object becomes a HashMap and each array
 * an ArrayList, converted recursively by toMap and toValue.
 */
package com.sboran.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON文本转Map：嵌套对象为Map，数组为List
 */
public class JsonObjectCoder {

    /**
     * The second argument is ignored. Text that is not a JSON object, including an array at the
     * top level, gives an empty map rather than an exception.
     */
    public Map<String, Object> decode(String json, Object unused) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, and strings, numbers and booleans are returned as org.json
        // parsed them; for example, {"a":[1,{"b":null}]} gives {a=[1, {b=null}]}.
        return value == JSONObject.NULL ? null : value;
    }
}
