/*
 * Robolectric tests of shared library pieces. POSTs through TwitterRestClient go to an in-process
 * HttpServer, and a recording AsyncHttpResponseHandler shows which callbacks ran and whether each
 * ran on the main looper. Other tests cover JsonObjectCoder decoding into maps and lists, the
 * MD5Encode and MD5Decode authcode round trip, and ApkCommentChannelHelper reading the channel
 * from the APK's zip comment.
 */
package com.sboran.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.common.code.impl.MD5Decode;
import com.sboran.game.common.code.impl.MD5Encode;
import com.sboran.game.common.util.ApkCommentChannelHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /** Records each callback with the thread it ran on. */
    private static class Recorder extends AsyncHttpResponseHandler {
        final List<String> events = new ArrayList<>();
        /**
         * Starts true and stays false once any callback ran off the main looper.
         */
        boolean onMainThread = true;

        private void record(String event) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
            // The body is decoded with the platform's default charset.
            record("success " + statusCode + " " + new String(body));
        }

        @Override
        public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
            // Only whether an error was passed is recorded, not the error itself.
            record("failure " + statusCode + " " + (error != null));
        }

        @Override
        public void onFinish() {
            record("finish");
        }
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the main looper, until finish has been
     * recorded. The loop ends there because callbacks are posted to the looper and do not run on
     * their own.
     */
    private static Recorder post(String url, Map<String, String> params) throws InterruptedException {
        Recorder recorder = new Recorder();
        TwitterRestClient.post(url, params, recorder);
        for (int i = 0; i < 500 && !recorder.events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    @Test
    public void postDeliversAnswersAndFailuresOnTheMainLooper() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the request method and raw form body. /ok answers 200 and every other path
        // answers 500.
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = (exchange.getRequestMethod() + " " + form).getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Recorder ok = post(base + "/ok", Collections.singletonMap("name", "张 三&"));
            // Form encoding turns "张 三&" into UTF-8 percent escapes, with the space as "+" and "&"
            // as %26.
            assertEquals(List.of("success 200 POST name=%E5%BC%A0+%E4%B8%89%26", "finish"), ok.events);
            assertTrue(ok.onMainThread);
            Recorder error = post(base + "/broken", Collections.emptyMap());
            // A 500 response still goes to onSuccess with its status, not to onFailure.
            assertEquals(List.of("success 500 POST ", "finish"), error.events);
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection fails, so onFailure gets status 0 and an error,
        // still on the main looper.
        Recorder refused = post(base + "/ok", Collections.emptyMap());
        assertEquals(List.of("failure 0 true", "finish"), refused.events);
        assertTrue(refused.onMainThread);
    }

    @Test
    public void jsonCoderDecodesNestedObjectsAndArrays() {
        Map<String, Object> map = new JsonObjectCoder().decode(
                "{\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\",\"items\":[{\"title\":\"礼包\"},2]}}", null);
        // Numbers decode as Integer, nested objects as Map, and arrays as List, and a List may mix
        // maps with numbers.
        assertEquals(1, map.get("status"));
        assertEquals("ok", map.get("msg"));
        Map<?, ?> data = (Map<?, ?>) map.get("data");
        assertEquals("7", data.get("uid"));
        List<?> items = (List<?>) data.get("items");
        assertEquals("礼包", ((Map<?, ?>) items.get(0)).get("title"));
        assertEquals(2, items.get(1));
    }

    @Test
    public void authcodeRoundTripsAndRefusesAWrongKey() {
        String encoded = new MD5Encode().authEncode("secret密码1", "device-1");
        // The encoded text must not contain the plain text, and decoding with the same key returns
        // it whole.
        assertTrue(!encoded.contains("secret"));
        assertEquals("secret密码1", new MD5Decode().authcodeDecode(encoded, "device-1"));
        // A wrong key, or input as short as "ab", decodes to an empty string rather than throwing.
        assertEquals("", new MD5Decode().authcodeDecode(encoded, "device-2"));
        assertEquals("", new MD5Decode().authcodeDecode("ab", "device-1"));
    }

    @Test
    public void apkCommentGivesTheChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.closeEntry();
            // The comment has spaces and a newline around it, and the helper is expected to return
            // it trimmed.
            out.setComment("  channel_42 \n");
        }
        // Pointing sourceDir at the temporary archive makes the helper read it as the app's APK.
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("channel_42", ApkCommentChannelHelper.getChannel(context));

        // The archive is rewritten without a comment, and the helper then gives null.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.closeEntry();
        }
        assertNull(ApkCommentChannelHelper.getChannel(context));
    }
}
