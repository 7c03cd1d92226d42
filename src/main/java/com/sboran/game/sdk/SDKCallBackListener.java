/*
 * Receives an SDK result as a numeric code together with a message.
 */
package com.sboran.game.sdk;

/**
 * SDK结果回调
 */
public interface SDKCallBackListener {

    void callBack(int code, String msg);
}
