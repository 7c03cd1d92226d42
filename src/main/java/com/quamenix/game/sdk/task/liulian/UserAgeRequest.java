/*
 * Two age calls against the user API, each judged by HTTP 200 plus a status of 1 in the decoded
 * JSON. updateIsAdult posts a type to /user/report_age and answers an SDKCallBackListener with
 * ADULT_CERTIFICATION_SUCCESS or ADULT_CERTIFICATION_ERROR. checkAge posts only the common signed
 * fields to /user/check_age and passes the integer ageType to a DataCallBack. The shared decode
 * helper logs each raw reply, and getInstance creates a new object on every call.
 */
package com.quamenix.game.sdk.task.liulian;

import android.app.Activity;
import android.util.Log;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.task.DataCallBack;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 年龄段上报 /user/report_age（250/251）与查询 /user/check_age
 */
public class UserAgeRequest {

    private final Activity mActivity;

    private UserAgeRequest(Activity activity) {
        mActivity = activity;
    }

    public static UserAgeRequest getInstance(Activity activity) {
        return new UserAgeRequest(activity);
    }

    public void updateIsAdult(String type, final SDKCallBackListener listener) {
        Map<String, String> params = new HashMap<>();
        // type is passed through unchanged; a null type is sent as "" after fetchParams.
        params.put("type", type);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/report_age"), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> data = decode(statusCode, body);
                        if (statusCode == 200 && Integer.parseInt(data.get("status").toString()) == 1) {
                            listener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_SUCCESS, "上报成功");
                        } else {
                            // On HTTP 200 the server's msg is shown. Any other status code gets
                            // the fixed text 上报失败.
                            listener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR, statusCode == 200 ? data.get("msg").toString() : "上报失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // This override replaces the base class toast, so the user sees no network
                        // prompt; only the listener receives the error text.
                        listener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR, "上报失败 " + (error != null ? error.getMessage() : ""));
                    }
                });
    }

    public void checkAge(final DataCallBack<Integer> callBack) {
        // Passing null adds no extra fields, so the request carries only the common fields and
        // sign.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/check_age"), new NewFetchSdkUrlParams(mActivity).fetchParams(null),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> data = decode(statusCode, body);
                        if (statusCode == 200 && Integer.parseInt(data.get("status").toString()) == 1) {
                            // ageType is parsed from its string form, so both 2 and "2" in the
                            // JSON give the integer 2.
                            callBack.onSuccess(Integer.parseInt(data.get("ageType").toString()));
                        } else {
                            callBack.onError(statusCode == 200 ? data.get("msg").toString() : "查询失败（statusCode=" + statusCode + "）");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // This override replaces the base class toast; the caller gets 网络异常
                        // followed by the error's message, or by nothing when error is null.
                        callBack.onError("网络异常 " + (error != null ? error.getMessage() : ""));
                    }

                    // Only checkAge forwards onFinish, which lets the DataCallBack caller run its
                    // cleanup once the request ends.
                    @Override
                    public void onFinish() {
                        callBack.onFinish();
                    }
                });
    }

    private static Map<String, Object> decode(int statusCode, byte[] body) {
        // The body is decoded as UTF-8 whatever the status. statusCode is only logged here; the
        // callers test it.
        String result = new String(body, StandardCharsets.UTF_8);
        Log.d(YCFSdkManager.SdkManagerTag, "年龄接口结果 -> " + statusCode + " " + result);
        return new JsonObjectCoder().decode(result, null);
    }
}
