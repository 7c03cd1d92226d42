package com.quamenix.game.sdk.platform;

/**
 * 平台 SDK 结果回调，code 见 PlatfromStatusCode
 */
public interface PlatformCallBackListener {

    void callBack(int code, String msg, boolean isFloatView);
}
