/*
 * Sends a form-encoded POST on a new thread and hands the outcome to an AsyncHttpResponseHandler
 * on the main looper. post writes the encoded params, reads the status, the body and the first
 * value of each header, then delivers onSuccess; an IOException anywhere in that sequence delivers
 * onFailure instead. deliver wraps either call so that onFinish follows it. encode, readAll and
 * copy are public helpers, and copy is also the streaming loop used by the file and image
 * downloaders.
 */
package com.sboran.game.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单POST请求，在后台线程执行，结果回到主线程
 */
public class TwitterRestClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String url, final Map<String, String> params, final AsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(encode(params).getBytes("UTF-8"));
                    out.close();
                    final int status = connection.getResponseCode();
                    // Bodies of 4xx and 5xx answers come from the error stream; those answers
                    // still reach onSuccess with their status, e.g. onSuccess(500, headers, body).
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    // getErrorStream can return null when there is no body, and that case is
                    // passed on as an empty array.
                    final byte[] body = in == null ? new byte[0] : readAll(in);
                    final Map<String, String> headers = new HashMap<>();
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        // In HttpURLConnection's header map the null key holds the status line, so
                        // it is skipped; for a repeated header only the first value is kept.
                        if (header.getKey() != null && !header.getValue().isEmpty()) {
                            headers.put(header.getKey(), header.getValue().get(0));
                        }
                    }
                    connection.disconnect();
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(status, headers, body);
                        }
                    });
                } catch (final IOException e) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            // No answer was received, so the status is 0 and the headers and body
                            // are null.
                            handler.onFailure(0, null, null, e);
                        }
                    });
                }
            }
        }).start();
    }

    private static void deliver(final AsyncHttpResponseHandler handler, final Runnable result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.run();
                } finally {
                    // Inside finally so that onFinish still runs when the handler's own callback
                    // throws, before that exception reaches the main looper.
                    handler.onFinish();
                }
            }
        });
    }

    /** The params as a UTF-8 form (and query) string; a null value is sent empty. */
    public static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Pairs follow the map's iteration order; a map iterating name "a b" then tag
                    // null gives "name=a+b&tag=", since URLEncoder writes a space as '+'.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /** Everything left in the stream; closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** Copies the rest of in to out; closes in. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Closes in when done but leaves out open; the caller owns out.
        try (InputStream source = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
