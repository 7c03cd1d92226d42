/*
 * Turns the init answer's JSON text into UserInitRes with Gson, matching JSON keys to the bean's
 * field names.
 */
package com.quamenix.game.sdk.data;

import android.util.Log;

import com.google.gson.Gson;
import com.quamenix.game.sdk.data.bean.UserInitRes;

/**
 * 服务器 JSON 解析
 */
public class JsonDataParser {

    /**
     * @return 解析结果；JSON 无效或为空时返回 null
     */
    public static UserInitRes userInitInfoParser(String json) {
        try {
            // Gson returns null for null or empty input; malformed JSON throws a runtime
            // exception, which is logged and turned into null.
            return new Gson().fromJson(json, UserInitRes.class);
        } catch (RuntimeException e) {
            Log.d("JsonDataParser", "init JSON 解析失败 -> " + e.getMessage());
            return null;
        }
    }
}
