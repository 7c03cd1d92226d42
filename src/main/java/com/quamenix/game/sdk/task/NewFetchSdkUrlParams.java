/*
 * Builds the signed form parameters for the SDK's HTTP requests. The caller's fields go in first,
 * then the common fields: appid, channel, platform, SDK version, device id, uid, token and Unix
 * time. A common field overwrites a caller key of the same name. Nulls are blanked before signing,
 * and sign is added only if the caller did not supply one.
 */
package com.quamenix.game.sdk.task;

import android.app.Activity;
import android.content.Context;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：调用方参数加上公共字段与签名
 */
public class NewFetchSdkUrlParams {

    private final Context mContext;

    public NewFetchSdkUrlParams(Activity activity) {
        // A null activity falls back to the application context from UtilResources.
        mContext = activity != null ? activity : UtilResources.getContext();
    }

    public Map<String, String> fetchParams(Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        QuameNixSdkSetting setting = YCFSdkManager.defaultSDK().getBoRanSdkSetting();
        UserCookies cookies = UserCookies.getInstance(mContext);
        // With no SDK setting yet, appid is sent as "", and the appkey below also becomes "".
        params.put("appid", setting != null ? setting.getAppid() : "");
        params.put("channelCode", YCFSdkManager.getChannel());
        params.put("platformName", YCFSdkManager.defaultSDK().getPlatformName());
        params.put("sdkVersion", YCFSdkManager.SDK_VERSION_NAME);
        params.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        params.put("uid", cookies.getUid());
        params.put("userToken", cookies.getUserToken());
        // Whole seconds, truncated: 1700000000999 ms becomes "1700000000".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // 空值按 "" 发送；调用方自带 sign（支付签名）时保留，否则对全部字段做公共签名
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                // Changing values through the entry set is allowed on a HashMap and does not alter
                // its structure during iteration.
                entry.setValue("");
            }
        }
        String appkey = setting != null && setting.getAppkey() != null ? setting.getAppkey() : "";
        if (!params.containsKey("sign")) {
            params.put("sign", SdkUrl.getSign(params, appkey));
        }
        return params;
    }
}
