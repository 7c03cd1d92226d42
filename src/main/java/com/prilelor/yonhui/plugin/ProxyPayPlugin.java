/*
 * Builds a parameter map from a DcPayParam and posts it through DcHttp, turning the four kinds of
 * answer into calls on the partner's SuccessCallback. Only a JSON object answer counts as success;
 * an array, a refused order and a message all go to onFaile. A null uid or string field is sent as
 * an empty string.
 */
package com.prilelor.yonhui.plugin;

import android.app.Activity;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.util.DcLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 向代理服务器下单
 */
public class ProxyPayPlugin {
    private static final String TAG = "ProxyPayPlugin";

    /**
     * No instances; only the static entry point is used.
     */
    private ProxyPayPlugin() {
    }

    /**
     * Requests an order for the payment at HttpContract.SDK_ORDER. Status 1 hands the answer's
     * data ({"orderId", "payType"}) to callback.onSuccess; a refusal gives its "msg" and a network
     * error its text to callback.onFaile. Both arrive on the main looper.
     */
    public static void payOrderId(Activity activity, String uid, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        // A TreeMap keeps the keys in alphabetical order when DcHttp reads them.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("uid", uid == null ? "" : uid);
        // Price is formatted with String.valueOf, so a price of 6f is sent as "6.0".
        params.put("price", String.valueOf(param.getPrice()));
        params.put("product_id", nonNull(param.getProductId()));
        params.put("product_name", nonNull(param.getProductName()));
        params.put("product_desc", nonNull(param.getProductDesc()));
        params.put("server_id", nonNull(param.getServerId()));
        params.put("server_name", nonNull(param.getServerName()));
        params.put("role_id", nonNull(param.getRoleId()));
        params.put("role_name", nonNull(param.getRoleName()));
        params.put("role_level", String.valueOf(param.getRoleLevel()));
        params.put("vip", nonNull(param.getVip()));

        DcHttp.url(HttpContract.SDK_ORDER)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DcLogUtil.d(TAG, "payOrderId onSuccess data: " + jsonObject);
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        // An array is not a usable order answer, so it is reported as a failure.
                        DcLogUtil.e(TAG, "payOrderId unexpected data: " + jsonArray);
                        callback.onFaile("下单失败：数据格式错误");
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // A refusal with no body falls back to the generic failure message.
                        String msg = jsonObject != null ? jsonObject.optString("msg", "下单失败") : "下单失败";
                        DcLogUtil.e(TAG, "payOrderId onFail msg: " + msg);
                        callback.onFaile(msg);
                    }

                    @Override
                    public void onMessage(String info) {
                        DcLogUtil.e(TAG, "payOrderId onMessage: " + info);
                        callback.onFaile(info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
