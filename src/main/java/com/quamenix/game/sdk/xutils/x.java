/*
 * Downloads a URL into a file on a new background thread and reports each stage to a
 * ProgressCallback on the main looper. get starts the thread, posts onStarted, runs download, then
 * posts onSuccess or onError and last onFinished. Every report goes through the same main looper
 * in posting order, so progress calls arrive before the outcome. download opens the connection,
 * rejects non-2xx answers and streams the body through a counting output stream that posts
 * onLoading after each write. The single instance holds no fields, so concurrent downloads share
 * nothing but the main thread.
 */
package com.quamenix.game.sdk.xutils;

import android.os.Handler;
import android.os.Looper;

import com.quamenix.game.sdk.xutils.common.Callback;
import com.sboran.game.common.TwitterRestClient;
import com.quamenix.game.sdk.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载入口：x.http().get(params, callback)。后台线程下载，回调在主线程。
 */
public final class x {

    private static final x sHttp = new x();

    private x() {
    }

    public static x http() {
        return sHttp;
    }

    /**
     * 下载到 params 的保存路径：onStarted → onLoading(total, current, true)… → onSuccess(file) / onError(ex, false) → onFinished
     */
    public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarted();
                    }
                });
                final File file = new File(params.getSaveFilePath());
                try {
                    download(params.getUri(), file, callback);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Removes the partly written file so a failed download leaves nothing at the
                    // save path.
                    file.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, false);
                        }
                    });
                }
                // Posted on both the success and the error path, after the outcome.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        }, "quamenix-download").start();
    }

    private void download(String url, File file, final Callback.ProgressCallback<File> callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an error; a 404, for example, reaches onError
            // as an IOException whose message holds the code and the url.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            // This is -1 when the server sends no length, and that value is passed unchanged to
            // onLoading.
            final long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            // Creates any missing folders of the save path before the file is opened.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // 每写入一段报告一次进度
            try (OutputStream out = new FileOutputStream(file) {
                private long current;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // copy writes up to 8192 bytes per call, so a 20000 byte body read in full
                    // buffers reports 8192, 16384 and 20000.
                    super.write(b, off, len);
                    current += len;
                    reportLoading(callback, total, current);
                }
            }) {
                TwitterRestClient.copy(connection.getInputStream(), out);
            }
        } finally {
            // Runs after the output stream is closed, on success or failure.
            connection.disconnect();
        }
    }

    private void reportLoading(final Callback.ProgressCallback<File> callback, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, true);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
