/*
 * Shows the payment web page with the amount and order details as query parameters. A JavaScript
 * bridge lets the page report the outcome. paySuccess and payCancel each send one result to the
 * SDK pay listener per call and finish the Activity. channelPay hands the order number and amount
 * to PlatformPay along with this view. The close button goes through the same cancel path as the
 * page, and every bridge call is posted to the UI thread before it touches the listener or the
 * Activity.
 */
package com.quamenix.game.sdk.view.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.platform.PlatformPay;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.util.SdkUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK支付页：网页 /pay/page（参数为支付信息加公共参数），网页通过 JS 对象 "QuameNixPay" 回报结果
 */
public class PayWebView extends FrameLayout {

    private final Activity mActivity;
    /**
     * One bridge instance serves both the page and the close button, so the two cancel routes
     * behave the same.
     */
    private final PayJsInterface mPayJsInterface = new PayJsInterface();

    public PayWebView(Activity activity, Bundle extras) {
        super(activity);
        mActivity = activity;
        inflate(activity, UtilResources.getLayoutId("youcifangs_pay_web_view"), this);

        WebView webView = (WebView) findViewById(UtilResources.getId("youcifangs_pay_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are callable from the page's script.
        webView.addJavascriptInterface(mPayJsInterface, "QuameNixPay");

        findViewById(UtilResources.getId("youcifangs_pay_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the bridge, so closing reports a cancel to the pay listener before
                // finishing.
                mPayJsInterface.payCancel();
            }
        });

        // Example: money 6.0 and product "gem" give money=6.0 and product=gem in the query, with
        // whatever fetchParams adds, appended after '?' to the pay page URL.
        String url = SdkUrl.getNewPayUrl("/pay/page") + "?" + buildQuery(extras);
        Log.d(YCFSdkManager.QuameNixSdkTag, "支付页 -> " + url);
        webView.loadUrl(url);
    }

    private String buildQuery(Bundle extras) {
        Map<String, String> params = new HashMap<>();
        // getFloat gives 0.0 when KEY_MONEY is absent, so the page would then see money=0.0.
        params.put("money", String.valueOf(extras.getFloat("KEY_MONEY")));
        // Keys must match those the caller put in the Bundle; missing strings become empty rather
        // than null.
        params.put("product", text(extras.getString("KEY_PRDUCTNAME")));
        params.put("extInfo", text(extras.getString("KEY_EXTINFO")));
        params.put("serverId", text(extras.getString("KEY_SERVERID")));
        params.put("roleId", text(extras.getString("KEY_ROLEID")));
        params.put("roleName", text(extras.getString("KEY_ROLENAME")));
        return TwitterRestClient.encode(new NewFetchSdkUrlParams(mActivity).fetchParams(params));
    }

    /**
     * 网页中的 JS 对象 QuameNixPay（测试可直接调用）
     */
    public PayJsInterface getPayJsInterface() {
        return mPayJsInterface;
    }

    /**
     * 关闭支付页（结束所在活动）
     */
    public void close() {
        // Finishing the host Activity removes this view with it; no result is sent from here.
        mActivity.finish();
    }

    /**
     * A missing pay listener drops the result without notice.
     */
    private static void payResult(int code, String msg) {
        SDKCallBackListener listener = YCFSdkManager.defaultSDK().getOnPayListener();
        if (listener != null) {
            listener.callBack(code, msg);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public class PayJsInterface {

        @JavascriptInterface
        public void paySuccess() {
            // Bridge methods are called off the UI thread, so the work is posted to it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payResult(YCFSDKStatusCode.PAY_SUCCESS, "支付成功");
                    // The result is reported before the Activity finishes.
                    close();
                }
            });
        }

        @JavascriptInterface
        public void payCancel() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payResult(YCFSDKStatusCode.PAY_CANCEL, "支付已取消");
                    close();
                }
            });
        }

        @JavascriptInterface
        public void channelPay(final String orderNum, final String money) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No result is sent here; reporting is left to PlatformPay, which receives
                    // this view and the amount as the page's string.
                    PlatformPay.getInstance().platFormSdkPay(mActivity, orderNum, money, PayWebView.this);
                }
            });
        }
    }
}
