package com.quamenix.game.sdk.task;

/**
 * SDK 请求回调（支付用）：网络失败时提示，同 SdkAsyncHttpResponseHandler
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
