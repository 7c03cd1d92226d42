/*
 * Base response handler for requests that show the per-Activity loading dialog. A network failure
 * toasts a retry message, and onFinish dismisses the QuameNixProgress dialog of the Activity given
 * to the constructor. Subclasses supply onSuccess.
 */
package com.quamenix.game.sdk.task;

import android.app.Activity;
import android.widget.Toast;

import com.sboran.game.common.AsyncHttpResponseHandler;
import com.quamenix.game.sdk.util.QuameNixProgress;

import java.util.Map;

/**
 * 带加载框的请求回调：失败时提示，结束时关闭该 Activity 的加载框
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends AsyncHttpResponseHandler {

    // 不能命名为 mActivity：调用方的匿名子类直接使用外部类的 mActivity
    private final Activity progressActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        progressActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        // A subclass that overrides onFailure loses this toast unless it calls super.
        Toast.makeText(progressActivity, "网络异常，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        QuameNixProgress.getInstance(progressActivity).dissmissProgress();
    }
}
