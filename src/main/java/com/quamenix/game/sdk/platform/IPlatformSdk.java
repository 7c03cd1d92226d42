/*
 * Contract for a channel platform adapter. PlatformInit calls initPlatformSdk either before the
 * splash or, when isDelayInit is true, from the SDK's own init-complete callback. PlatformLogin
 * calls loginPlatformSdk only when the lock-login-channel status is 2. Results come back as
 * PlatformCallBackListener codes, not as return values.
 */
package com.quamenix.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;

/**
 * 渠道平台 SDK 接口
 */
public interface IPlatformSdk {

    void initPlatformSdk(Activity activity, QuameNixSdkSetting setting, PlatformCallBackListener listener);

    void loginPlatformSdk(Activity activity, QuameNixSdkSetting setting, PlatformCallBackListener listener);

    void payPlatformSdk(Activity activity, PayData payData, QuameNixSdkSetting setting, PlatformCallBackListener listener);

    void commitGameRole(GameRoleInfo gameRoleInfo);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener);

    void logout();

    void setOnLogoutListener(SDKCallBackListener listener);

    void setOnAuthenticationListener(SDKCallBackListener listener);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    /**
     * Returns the adapter's IPlatformSdkLifecycle, which receives the host Activity's lifecycle
     * events.
     */
    IPlatformSdkLifecycle getLifecycle();

    String getPayWayCode(Activity activity);

    String getPlatformName(Activity activity);

    /**
     * true：不显示 SDK 闪屏（初始化照常进行）
     */
    boolean isSkipSplash();

    /**
     * true：SDK 自身初始化完成后再初始化平台 SDK
     */
    boolean isDelayInit();

    void onLiuLianInitComplete(Activity activity, QuameNixSdkSetting setting);
}
