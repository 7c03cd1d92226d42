package com.torsatro.qcfx.common.result;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * A channel's login answer. (json, extend): SUCCESS with "token" and "uid" read from the JSON
 * (JSON that does not parse gives FAILED). (error): FAILED with that message.
 */
public class LoginResult {

    public enum Type {
        SUCCESS, FAILED
    }

    private final Type type;
    private String token;
    private String uid;
    private String msg;

    public LoginResult(String json, Map<String, String> extend) {
        Type parsed;
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            token = text(object.get("token"));
            uid = text(object.get("uid"));
            parsed = Type.SUCCESS;
        } catch (RuntimeException e) {
            msg = "登录数据解析失败";
            parsed = Type.FAILED;
        }
        this.type = parsed;
    }

    public LoginResult(String error) {
        this.type = Type.FAILED;
        this.msg = error;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
