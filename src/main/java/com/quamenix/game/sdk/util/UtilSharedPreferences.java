/*
 * Stores two splash image URLs in the quamenix_sdk_settings preferences: portrait under splash_p
 * and landscape under splash_h, chosen by the portrait flag. A read returns "" when nothing has
 * been saved for that orientation.
 */
package com.quamenix.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 闪屏图地址（竖屏/横屏各一个）
 */
public class UtilSharedPreferences {

    private static final String PREFS_NAME = "quamenix_sdk_settings";

    private final SharedPreferences mPreferences;

    private UtilSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    public String getSplashPicUrl(boolean portrait) {
        return mPreferences.getString(portrait ? "splash_p" : "splash_h", "");
    }

    public void setSplashPicUrl(boolean portrait, String url) {
        mPreferences.edit().putString(portrait ? "splash_p" : "splash_h", url).apply();
    }
}
