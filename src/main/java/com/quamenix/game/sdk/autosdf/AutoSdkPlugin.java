/*
 * Holds one shared instance. Each getAutoPlatformSdk call reads the meta-data again and builds a
 * new object, so two calls give two separate objects. A null result means no channel SDK is in
 * use.
 */
package com.quamenix.game.sdk.autosdf;

import android.text.TextUtils;
import android.util.Log;

import com.quamenix.game.sdk.platform.IPlatformSdk;
import com.quamenix.game.sdk.util.SdkUrl;

/**
 * 按清单 meta-data "QUAMENIX_PLATFORM_SDK" 指定的类名反射创建渠道 IPlatformSdk
 */
public class AutoSdkPlugin {

    private static final String META_PLATFORM_SDK = "QUAMENIX_PLATFORM_SDK";
    private static final AutoSdkPlugin sInstance = new AutoSdkPlugin();

    private AutoSdkPlugin() {
    }

    public static AutoSdkPlugin getInstance() {
        return sInstance;
    }

    /**
     * @return 渠道 SDK 实例；未配置或创建失败时返回 null（使用 SDK 自有界面）
     */
    public IPlatformSdk getAutoPlatformSdk() {
        String className = SdkUrl.getMetaData(META_PLATFORM_SDK);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The name is trimmed first. A missing class, a class with no accessible no-argument
            // constructor, or one that is not an IPlatformSdk all fall into the catch below and
            // give null.
            return (IPlatformSdk) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("AutoSdkPlugin", "创建平台SDK失败 -> " + className, e);
            return null;
        }
    }
}
