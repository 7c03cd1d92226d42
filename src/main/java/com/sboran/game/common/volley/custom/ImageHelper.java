/*
 * Loads one image URL into an ImageView, or only into the cache, through a builder made fresh by
 * each with call. into shows the placeholder at once and then calls fetch; download calls fetch
 * with no view. fetch runs on a new thread: it downloads the file into the cache directory only
 * when it is not already there, then decodes it and sets the bitmap on the main looper.
 */
package com.sboran.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sboran.game.common.TwitterRestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：先显示占位图，后台取图（缓存在 cache 目录，按 URL 命名）后显示
 */
public class ImageHelper {

    private final Context mContext;
    private String mUrl;
    private int mPlaceholder;

    private ImageHelper(Context context) {
        mContext = context;
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public void into(final ImageView imageView) {
        // 0 means no placeholder was set, so the view keeps whatever it showed.
        if (mPlaceholder != 0) {
            imageView.setImageResource(mPlaceholder);
        }
        fetch(imageView);
    }

    public void download() {
        fetch(null);
    }

    private void fetch(final ImageView imageView) {
        // With a null or empty URL nothing is fetched, and only the placeholder is shown.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // The cache name is "img_" plus the URL's hashCode in hex, at most eight digits; an
        // existing file with that name is reused without any request.
        final File file = new File(mContext.getCacheDir(), "img_" + Integer.toHexString(mUrl.hashCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!file.exists()) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                        // The download is written under a ".part" name and then renamed, so an
                        // interrupted download is not taken as a cached image on the next call.
                        File part = new File(file.getPath() + ".part");
                        try (OutputStream out = new FileOutputStream(part)) {
                            TwitterRestClient.copy(connection.getInputStream(), out);
                        }
                        part.renameTo(file);
                    }
                    if (imageView != null) {
                        // Decoded off the main thread; a file that does not decode leaves the
                        // placeholder in place.
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (bitmap != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // 取图失败时保留占位图
                }
            }
        }).start();
    }
}
