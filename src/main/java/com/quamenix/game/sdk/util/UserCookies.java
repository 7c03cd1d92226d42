/*
 * Stores the logged-in user's flag, uid, name and token in a private SharedPreferences file.
 * setUserInfo writes all four in one apply(): the disk write is asynchronous, but later reads in
 * this process see the new values. clearUserInfo removes every key, after which isLogin is false
 * and getUid and getUserToken return "".
 */
package com.quamenix.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sboran.game.common.util.UtilResources;

/**
 * 登录用户信息（SharedPreferences）
 */
public class UserCookies {

    private static final String PREFS_NAME = "quamenix_user_cookies";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_TOKEN = "userToken";

    private final SharedPreferences mPreferences;

    private UserCookies(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 数据都在 SharedPreferences 里，每次返回一个轻量的包装；context 为空时用 Application
     */
    public static UserCookies getInstance(Context context) {
        // Every call wraps the same preferences file, so separate instances see the same data.
        return new UserCookies(context != null ? context : UtilResources.getContext());
    }

    public boolean isLogin() {
        return mPreferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setUserInfo(String uid, String userName, String token) {
        mPreferences.edit()
                .putBoolean(KEY_IS_LOGIN, true)
                .putString(KEY_UID, uid)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_TOKEN, token)
                .apply();
    }

    public void clearUserInfo() {
        mPreferences.edit().clear().apply();
    }

    public String getUid() {
        return mPreferences.getString(KEY_UID, "");
    }

    public String getUserToken() {
        return mPreferences.getString(KEY_USER_TOKEN, "");
    }
}
