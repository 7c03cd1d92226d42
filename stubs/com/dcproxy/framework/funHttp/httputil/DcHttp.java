// Stand-in for the proxy host program (com.dcproxy): the host's HTTP helper (form POST, JSON answer).
package com.dcproxy.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DcHttp.url(address).param(map).post(response): a form-encoded (UTF-8) POST on a background
 * thread; the result reaches the BaseJsonResponse on the main looper (see there).
 */
public class DcHttp {
    private static final int TIMEOUT_MS = 15000;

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    String body = request();
                    result = toResult(body, response);
                } catch (IOException | RuntimeException e) {
                    final String info = "网络异常: " + e;
                    result = new Runnable() {
                        @Override
                        public void run() {
                            response.onMessage(info);
                        }
                    };
                }
                final Runnable deliver = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deliver.run();
                        } finally {
                            response.onComplete();
                        }
                    }
                });
            }
        }, "DcHttp").start();
    }

    private String request() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        byte[] out = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(out.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Decides which callback the answer goes to (called on the background thread). */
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
