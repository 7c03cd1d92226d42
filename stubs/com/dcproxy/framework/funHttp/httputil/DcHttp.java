// Stand-in for the proxy host program (com.dcproxy): the host's HTTP helper (form POST, JSON answer).
package com.dcproxy.framework.funHttp.httputil;

import com.sboran.game.common.AsyncHttpResponseHandler;
import com.sboran.game.common.TwitterRestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DcHttp.url(address).param(map).post(response): a form-encoded (UTF-8) POST through the SDK's
 * TwitterRestClient; the JSON answer reaches the BaseJsonResponse on the main looper.
 */
public class DcHttp {
    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private DcHttp(String url) {
        this.mUrl = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public void post(final BaseJsonResponse response) {
        TwitterRestClient.post(mUrl, mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                toResult(new String(responseBody, StandardCharsets.UTF_8), response).run();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                response.onMessage("网络异常: " + error);
            }

            @Override
            public void onFinish() {
                response.onComplete();
            }
        });
    }

    /** Decides which callback the answer goes to. */
    private static Runnable toResult(final String body, final BaseJsonResponse response) {
        final JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            final String info = "数据解析异常: " + body;
            return new Runnable() {
                @Override
                public void run() {
                    response.onMessage(info);
                }
            };
        }
        if (json.optInt("status", 0) != 1) {
            return new Runnable() {
                @Override
                public void run() {
                    response.onFail(json);
                }
            };
        }
        final Object data = json.opt("data");
        if (data instanceof JSONArray) {
            return new Runnable() {
                @Override
                public void run() {
                    response.onSuccess((JSONArray) data);
                }
            };
        }
        final JSONObject obj = data instanceof JSONObject ? (JSONObject) data : json;
        return new Runnable() {
            @Override
            public void run() {
                response.onSuccess(obj);
            }
        };
    }
}
