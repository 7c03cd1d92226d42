package com.quamenix.game.sdk.util;

import android.app.Application;

import com.sboran.game.common.util.UtilResources;

/**
 * Application 启动时的 SDK 初始化
 */
public class QuameNixApplicationUtils {

    public static void onCreate(Application application) {
        // QuameNixSdkSetting.setSplashImg 在 initSDK 之前就需要资源上下文
        UtilResources.initResourcesContext(application);
    }
}
