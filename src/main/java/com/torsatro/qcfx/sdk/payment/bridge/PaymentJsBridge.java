/*
 * Object exposed to the payment web page as JavaScript methods. The page pulls the account token,
 * the device JSON from DeviceInfo and the fragment's order info. It reports a result, which is
 * mapped to a PayResult for the SdkContext pay callback, and it can ask to load a URL or close the
 * window. Bridge calls arrive off the UI thread, so loading a URL and closing the window are
 * posted to the WebView's thread.
 */
package com.torsatro.qcfx.sdk.payment.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.data.entity.PayResultEntity;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.dialog.SdkContext;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PaymentJsBridge implements PayJsInterface {

    public final PaymentFragment paymentFragment;

    public PaymentJsBridge(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    @JavascriptInterface
    public String getToken() {
        return SdkContext.getInstance().account.getToken();
    }

    @Override
    @JavascriptInterface
    public String getExtInfo() {
        return DeviceInfo.getInstance().buildDeviceInfoJson();
    }

    @Override
    @JavascriptInterface
    public String getOrderParams() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void onPaymentResult(String result) {
        // Gson parses the page's JSON; status '2' maps to success, '3' to failure and any other
        // value to cancel. Each result is reported to payCallback before the payment is closed.
        PayResultEntity payResultEntity = new Gson().fromJson(result, PayResultEntity.class);
        if (payResultEntity.getStatus().equals("2")) {
            SdkContext.getInstance().payCallback.onPayResult(new PayResult(PayResult.Type.SUCCESS));
        } else if (payResultEntity.getStatus().equals("3")) {
            SdkContext.getInstance().payCallback.onPayResult(new PayResult(PayResult.Type.FAILED, "支付失败！"));
        } else {
            SdkContext.getInstance().payCallback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消！"));
        }
        SdkContext.getInstance().closePayment();
    }

    @Override
    @JavascriptInterface
    public String getOfficialOrderInfo() {
        return this.paymentFragment.orderInfo;
    }

    @Override
    @JavascriptInterface
    public void evokePayment(int type, final String url) {
        // WebView methods must run on the WebView's own thread, and JavaScript bridge calls do
        // not, hence the post.
        this.paymentFragment.webView.post(new Runnable() {
            @Override
            public void run() {
                PaymentJsBridge.this.paymentFragment.webView.loadUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeOfficialPayWindow() {
        this.paymentFragment.webView.post(new Runnable() {
            @Override
            public void run() {
                // Here the payment is closed first and CANCEL reported afterwards, the reverse of
                // the order in onPaymentResult.
                SdkContext.getInstance().closePayment();
                SdkContext.getInstance().payCallback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消"));
            }
        });
    }
}
