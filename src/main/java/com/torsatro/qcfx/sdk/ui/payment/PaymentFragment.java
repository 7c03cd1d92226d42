/*
 * Shows the cashier page in a dialog that cannot be cancelled, with a WebView that exposes a
 * PaymentJsBridge under the name QCFXPay. newInstance puts the URL and order JSON into the
 * arguments. onCreate reads the order back into orderInfo, and onCreateView builds the WebView and
 * loads the URL.
 */
package com.torsatro.qcfx.sdk.ui.payment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsatro.qcfx.sdk.payment.bridge.PaymentJsBridge;

/**
 * The official cashier window: a WebView on the cashier page with PaymentJsBridge as "QCFXPay".
 */
public class PaymentFragment extends DialogFragment {

    public static final String JS_NAME = "QCFXPay";
    private static final String ARG_URL = "url";
    private static final String ARG_ORDER_INFO = "orderInfo";

    public WebView webView;
    public String orderInfo;

    public static PaymentFragment newInstance(String url, String orderInfo) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_ORDER_INFO, orderInfo);
        // Kept in the arguments rather than in fields so they survive the system recreating the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = getArguments().getString(ARG_ORDER_INFO);
        }
        // Back presses and outside taps do not close it; DialogHelper.closePayment does.
        setCancelable(false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PaymentJsBridge(this), JS_NAME);
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        // With no URL the dialog shows an empty WebView.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The bridge is detached before the view is torn down by super.
            webView.removeJavascriptInterface(JS_NAME);
        }
        super.onDestroyView();
    }
}
