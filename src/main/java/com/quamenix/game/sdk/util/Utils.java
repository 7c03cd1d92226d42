/*
 * Singleton of general helpers plus the static getBirAgeSex. Each format* validator goes through
 * check, which toasts its reason on failure and returns the result, so callers only need to stop
 * on false. getDeviceId prefers ANDROID_ID. When that is empty, it falls back to a random UUID
 * stored in its own preferences file, so later calls return the same value.
 */
package com.quamenix.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.sboran.game.common.TwitterRestClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具：网络、提示、输入校验、设备号
 */
public class Utils {

    private static final Utils sInstance = new Utils();

    private Utils() {
    }

    public static Utils getInstance() {
        return sInstance;
    }

    /**
     * 由 yyyyMMdd 日期（8位）或18位身份证号（第7-14位）算出周岁与性别
     */
    public static Map<String, String> getBirAgeSex(String text) {
        String date = text == null ? "" : text.trim();
        String sex = "";
        // An 18-character input is treated as an ID number: an odd digit at index 16 gives 男 and
        // an even one gives 女, and indices 6 to 13 become the date.
        if (date.length() == 18) {
            sex = Character.getNumericValue(date.charAt(16)) % 2 == 1 ? "男" : "女";
            date = date.substring(6, 14);
        }
        int age = 0;
        // Anything that is not exactly eight digits leaves age at 0 and sex possibly set; a
        // 15-character ID or text with separators, for example, yields age 0.
        if (date.matches("\\d{8}")) {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            Calendar now = Calendar.getInstance();
            int nowMonth = now.get(Calendar.MONTH) + 1;
            age = now.get(Calendar.YEAR) - year;
            // Takes one year off when this year's birthday is still ahead. Born in month 6 on day
            // 15 and checked on month 6 day 14 of a year 24 later, age is 24 - 1 = 23.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            // A birth date in the future would give a negative age, so the result is clamped to 0.
            age = Math.max(age, 0);
        }
        Map<String, String> result = new HashMap<>();
        result.put("age", String.valueOf(age));
        result.put("sex", sex);
        return result;
    }

    public boolean isEntity(String s) {
        // Returns true for null or empty, so true means the string is absent.
        return TextUtils.isEmpty(s);
    }

    public boolean checkNet(Context context) {
        // equals compares by content, so any String equal to "NONE" matches here.
        if ("NONE".equals(getNetworkState(context))) {
            toast(context, "网络不可用");
            return false;
        }
        return true;
    }

    /**
     * 返回字面量 "WIFI" / "MOBILE" / "NONE"（调用方用 == 比较）
     */
    public String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi, ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * assets 中文件的文本（去首尾空白），不存在时返回 ""
     */
    public String getJson(String assetName, Context context) {
        try {
            return new String(TwitterRestClient.readAll(context.getAssets().open(assetName)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public boolean formatUser(Context context, String user) {
        return check(context, !TextUtils.isEmpty(user), "请输入账号");
    }

    public boolean formatPass(Context context, String password) {
        return check(context, !TextUtils.isEmpty(password), "请输入密码");
    }

    public boolean formatUserName(Context context, String userName) {
        // Accepts 6 to 20 ASCII letters or digits only: abc123 passes, while abc12 and abc_123
        // fail.
        return check(context, userName != null && userName.matches("[A-Za-z0-9]{6,20}"), "账号须为6-20位字母或数字");
    }

    public boolean formatPhone(Context context, String phone) {
        // Requires exactly 11 digits with a leading 1. No separators or country prefix are
        // accepted.
        return check(context, phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号码");
    }

    public boolean formatPhoneCode(Context context, String code) {
        return check(context, code != null && code.matches("\\d{4,6}"), "请输入正确的验证码");
    }

    public boolean formatPhonePassword(Context context, String password) {
        // Checks length only, counted in UTF-16 chars. Any characters are allowed, including
        // spaces.
        return check(context, password != null && password.length() >= 6 && password.length() <= 20, "密码须为6-20位");
    }

    public boolean formatRePassword(Context context, String password, String rePassword) {
        // A null password fails even if rePassword is also null. An empty password matches an
        // empty rePassword.
        return check(context, password != null && password.equals(rePassword), "两次输入的密码不一致");
    }

    private boolean check(Context context, boolean ok, String reason) {
        if (!ok) {
            toast(context, reason);
        }
        return ok;
    }

    /**
     * 由 SdkAsyncHttpProgressBarResponseHandler 在请求结束时关闭
     */
    public void showProgress(Activity activity, String msg) {
        QuameNixProgress.getInstance(activity).showProgress(msg);
    }

    /**
     * ANDROID_ID；取不到时用保存在本地的 UUID
     */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("quamenix_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("device_id", null);
        // A UUID is generated and persisted only on the first call that finds no stored value;
        // later calls return the stored one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", uuid).apply();
        }
        return uuid;
    }
}
