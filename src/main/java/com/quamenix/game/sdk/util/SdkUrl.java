/*
 * getNewUserUrl and getNewPayUrl both return the base URL plus the path. The base URL is looked up
 * from the manifest on every call. getSign produces the request signature that
 * NewFetchSdkUrlParams attaches.
 */
package com.quamenix.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sboran.game.common.code.impl.MD5Encode;
import com.sboran.game.common.util.UtilResources;

import java.util.Map;
import java.util.TreeMap;

/**
 * SDK服务器地址与签名。地址来自清单 meta-data，每次调用时重新读取。
 */
public class SdkUrl {

    /**
     * 调试模式（initSDK 设置），有调试地址时使用调试地址
     */
    public static boolean DEBUG = false;

    public static String getNewUserUrl(String path) {
        return getBaseUrl() + path;
    }

    public static String getNewPayUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * md5(按键排序的 k=v 以 & 连接，末尾直接拼接 key)，小写十六进制
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so {time=1, appid=a} becomes appid=a&time=1, and the
        // key is then appended with no separator, as appid=a&time=1KEY.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(key);
        return MD5Encode.md5(sb.toString());
    }

    private static String getBaseUrl() {
        String url = getMetaData("QUAMENIX_SDK_URL");
        String debugUrl = getMetaData("QUAMENIX_SDK_DEBUG_URL");
        // The debug URL replaces the normal one only when DEBUG is true and that meta-data is
        // non-empty.
        if (DEBUG && !debugUrl.isEmpty()) {
            url = debugUrl;
        }
        // Strips at most one trailing slash, so base/ plus /role/report gives base/role/report
        // without a doubled slash.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * 清单 application 下的 meta-data 值；没有时返回 ""
     */
    public static String getMetaData(String key) {
        Context context = UtilResources.getContext();
        // Until UtilResources has a context, every lookup returns "".
        if (context == null) {
            return "";
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString accepts non-string meta-data such as numbers; the value is trimmed, and a
            // missing key gives "".
            return value == null ? "" : value.toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
