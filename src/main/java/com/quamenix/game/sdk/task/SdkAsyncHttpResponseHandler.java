/*
 * Base response handler whose onFailure toasts a short network error on the application context,
 * so it needs no Activity. Subclasses implement onSuccess and may override onFailure.
 */
package com.quamenix.game.sdk.task;

import android.widget.Toast;

import com.sboran.game.common.AsyncHttpResponseHandler;
import com.sboran.game.common.util.UtilResources;

import java.util.Map;

/**
 * SDK 请求回调：网络失败时提示
 */
public abstract class SdkAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        Toast.makeText(UtilResources.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
    }
}
