/*
 * Starts a login either through the channel platform SDK or through the SDK's own SDKActivity. On
 * the platform path, the platform's result codes are translated into YCFSDKStatusCode values on
 * the caller's SDKCallBackListener. The platform path needs a non-null platform SDK and
 * getLockLoginChannelStatus() equal to 2; any other status, or no platform, opens SDKActivity.
 */
package com.quamenix.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.util.UserCookies;

import org.json.JSONObject;

/**
 * 登录：锁定渠道登录（状态 2）时走平台SDK，否则打开 SDK 登录界面
 */
public class PlatformLogin {

    private final Activity mActivity;
    private final QuameNixSdkSetting mSetting;
    private final IPlatformSdk mPlatformSdk;
    private final SDKCallBackListener mListener;

    public PlatformLogin(Activity activity, QuameNixSdkSetting setting, IPlatformSdk platformSdk, SDKCallBackListener listener) {
        mActivity = activity;
        mSetting = setting;
        mPlatformSdk = platformSdk;
        mListener = listener;
    }

    public void platformLogin() {
        if (mPlatformSdk != null && mSetting.getLockLoginChannelStatus() == 2) {
            mPlatformSdk.loginPlatformSdk(mActivity, mSetting, new PlatformCallBackListener() {
                @Override
                public void callBack(int code, String msg, boolean isFloatView) {
                    switch (code) {
                        case PlatfromStatusCode.LOGIN_SUCCESS:
                            // 成功时 msg 为 uid
                            UserCookies.getInstance(mActivity).setUserInfo(msg, "", "");
                            // JSONObject.quote escapes and quotes the uid, so abc becomes
                            // {"uid":"abc"}, and a uid that contains quotes still yields valid
                            // JSON.
                            mListener.callBack(YCFSDKStatusCode.LOGIN_SUCCESS, "{\"uid\":" + JSONObject.quote(msg) + "}");
                            break;
                        case PlatfromStatusCode.LOGIN_CANCEL:
                            mListener.callBack(YCFSDKStatusCode.LOGIN_CANCEL, "登录取消");
                            break;
                        case PlatfromStatusCode.LOGIN_FAIL:
                            mListener.callBack(YCFSDKStatusCode.LOGIN_ERROR, msg);
                            break;
                        // Unrecognised codes are dropped, and the caller's listener is not called.
                        default:
                            break;
                    }
                }
            });
        } else {
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 1);
            // Auto-login only while the last account is still logged in; after logout the form shows.
            intent.putExtra("KEY_IS_NOT_AUTO_LOGIN", !UserCookies.getInstance(mActivity).isLogin());
            mActivity.startActivity(intent);
        }
    }
}
