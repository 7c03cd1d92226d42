/*
 * Runs a game purchase: it asks the payment server to set up an order, then routes the player
 * either to the in-house payment screen or to the installed channel SDK. It is one shared
 * instance; the caller must attach the channel SDK through setPlatformSdk before platformPay, or
 * the server is told to use the in-house pay-way code instead. The purchase fields are read from
 * and written back to the shared YCFSdkManager.payData. The channel SDK's result comes back
 * through mPlatformCallBackListener. That listener turns channel status codes into pay-listener
 * codes and closes the payment dialog when one is held.
 */
package com.quamenix.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.util.QuameNixProgress;
import com.quamenix.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

public class PlatformPay {

    /**
     * Created lazily on the first getInstance call and reused for every later payment.
     */
    private static PlatformPay mInstance;
    private IPlatformSdk mPlatformSdk;//平台SDK接口
    private Activity mActivity;
    /**
     * Pay-way code sent to the server. It is recomputed on each init request: from the channel SDK
     * when one is set, otherwise the in-house default.
     */
    private String mPayWayCode;//支付方式
    /**
     * Dialog to close when the channel reports success or a submitted order. It is replaced by
     * each platFormSdkPay call, so null means no dialog is tracked.
     */
    private PayWebView mPayWebView;//支付Dialog
    private QuameNixSdkSetting mQuameNixSdkSetting;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so the call can be chained straight off getInstance().
     */
    public PlatformPay setPlatformSdk(IPlatformSdk mPlatformSdk) {
        this.mPlatformSdk = mPlatformSdk;
        return this;
    }

    private PlatformPay() {
        // The setting reference is read once, when the singleton is built, and is then passed to
        // every channel payment.
        this.mQuameNixSdkSetting = YCFSdkManager.defaultSDK().getBoRanSdkSetting();
    }

    /**
     * 支付
     *
     * @param activity            当前Activity
     */
    public void platformPay(Activity activity) {
        this.mActivity = activity;
        // The activity is kept in mActivity because the server-error toast in the response handler
        // uses the field rather than the parameter.
        initPayChannel(activity);
    }

    /**
     * 初始化支付数据
     */
    private void initPayChannel(final Activity activity) {
        Log.d(YCFSdkManager.QuameNixSdkTag, "调用方法 -> 初始化支付数据信息 initPayChannel()");
        Map<String, String> map = new HashMap<String, String>();
        if (mPlatformSdk != null) {
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }
        map.put("money", String.valueOf(YCFSdkManager.payData.getMoney()));
        map.put("serverId", YCFSdkManager.payData.getServerId());
        map.put("roleId", YCFSdkManager.payData.getRoleId());
        // The signature only covers the entries already in the map (money, serverId and roleId).
        // Entries put after this line are sent but not signed, so moving a put above it changes
        // the sign.
        map.put("sign", SdkUrl.getSign(map, "YOUR_PAY_SIGN_KEY"));
        map.put("extInfo", YCFSdkManager.payData.getExtInfo());
        map.put("roleName", YCFSdkManager.payData.getRoleName());
        map.put("payWayCode", mPayWayCode);
        map.put("product", YCFSdkManager.payData.getProductName());
        // The progress shown here is dismissed in onFinish, which runs after either onSuccess or
        // onFailure.
        QuameNixProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl("/game/init"), new NewFetchSdkUrlParams(activity).fetchParams(map),new SdkAsyncHttpStandardResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                String bodyStr = new String(body);
                Log.d(YCFSdkManager.QuameNixSdkTag, "初始化支付数据信息JSON结果 -> " + bodyStr);
                // A 2xx status other than 200 still reaches onSuccess. It is reported as a pay
                // error with the status code in the message.
                if (statusCode==200){
                    Map data = new JsonObjectCoder().decode(bodyStr,null);
                    if (Integer.parseInt(data.get("status").toString())==1){
                        // Either payMode 1 or the "yxchannelmain" platform name sends the player
                        // to the in-house payment screen. Any other payMode uses the order number
                        // and amount that the server returned in orderInfo.
                        if (Integer.parseInt(data.get("payMode").toString())==1 || YCFSdkManager.defaultSDK().getPlatformName().equals(
                                "yxchannelmain")){
                            boRanPay(activity);
                        }else {
                            final Map orderDataMap = (Map)data.get("orderInfo");
                            // Posts the channel payment onto the UI thread, whichever thread
                            // delivers the response. A null dialog is passed, so the listener's
                            // no-dialog branch handles the result.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    platFormSdkPay(activity, orderDataMap.get("orderNum").toString(), orderDataMap.get("orderMoney").toString(),null);
                                }
                            });
                        }
                    }else {
                        // A status other than 1 only shows the server's msg as a toast. The pay
                        // listener is not called in this case.
                        String errorMsg = data.get("msg").toString();
                        Utils.getInstance().toast(mActivity, errorMsg);
                    }
                }else{
                    YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_ERROR, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                // Network or transport failures reach the pay listener as PAY_ERROR, with the
                // status code and error text in the message.
                YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_ERROR, "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (error != null ? error.toString() : "") + "）");
                Log.d(YCFSdkManager.QuameNixSdkTag, "初始化支付数据信息失败 -> " + (error != null ? error.getMessage() : ""));
            }

            @Override
            public void onFinish() {
                QuameNixProgress.getInstance(activity).dissmissProgress();
            }
        });
    }

    /**
     * Maps channel codes to pay-listener codes. With a dialog held, only success and submitted
     * order are handled (both become PAY_SUCCESS and close it), and other codes are ignored.
     * Without one, PAY_CANCEL maps to PAY_CANCEL and any unlisted code becomes PAY_ERROR. For
     * example, a channel PAY_FAIL (8) gives PAY_ERROR "支付失败".
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

        @Override
        public void callBack(int code, String msg, boolean isFloatView) {
            Log.d("PlatformPay", "code:" + code + "--msg:" + msg);
            if (mPayWebView != null) {
                switch (code) {
                    case PlatfromStatusCode.PAY_SUCCESS:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_SUCCESS, msg);
                        mPayWebView.close();
                        break;

                    case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_SUCCESS, msg);
                        mPayWebView.close();
                        break;

                }
            } else {
                switch (code) {
                    case PlatfromStatusCode.PAY_SUCCESS:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_SUCCESS, msg);
                        break;

                    case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_SUCCESS, "支付完成，等待结果");
                        break;
                    // In a Java switch the position of default does not matter, so PAY_CANCEL
                    // below is still matched by its own case.
                    default:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_ERROR, "支付失败");
                        break;
                    case PlatfromStatusCode.PAY_CANCEL:
                        YCFSdkManager.defaultSDK().getOnPayListener().callBack(YCFSDKStatusCode.PAY_CANCEL, "支付已取消");
                        break;
                }
            }
        }


    };

    private void boRanPay(Activity activity) {
        // Position 2 with the purchase extras opens SDKActivity on its payment page, using the
        // values still held in payData.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", YCFSdkManager.payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", YCFSdkManager.payData.getProductName());
        intent.putExtra("KEY_EXTINFO", YCFSdkManager.payData.getExtInfo());
        intent.putExtra("KEY_SERVERID", YCFSdkManager.payData.getServerId());
        intent.putExtra("KEY_ROLEID", YCFSdkManager.payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", YCFSdkManager.payData.getRoleName());
        activity.startActivity(intent);
    }

    /**
     * Writes the server's order number and amount over payData before the channel SDK reads it.
     * For example, "6.00" becomes 6.0, and a non-numeric amount throws NumberFormatException. With
     * no channel SDK set, the fields are updated but nothing else happens.
     */
    public void platFormSdkPay(Activity activity, String orderNumber, String orderMoney,PayWebView payWebView) {
        mPayWebView = payWebView;
        this.mActivity = activity;
        YCFSdkManager.payData.setBoRanOrderNum(orderNumber);
        YCFSdkManager.payData.setMoney(Float.valueOf(orderMoney));
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, YCFSdkManager.payData, mQuameNixSdkSetting, mPlatformCallBackListener);
        }
    }

}
