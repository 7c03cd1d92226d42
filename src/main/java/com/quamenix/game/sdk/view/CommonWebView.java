/*
 * Hosts a web page with JavaScript and DOM storage on, plus a back button that finishes the host
 * Activity. It also supports the page's file inputs. When the page asks for files, the view
 * launches the chooser intent and keeps the page's callback in mFilePathCallback. The callback
 * waits there until the host Activity forwards the outcome to onActivityResult, which turns it
 * into a Uri array and clears the field. At most one pending chooser callback is kept at a time.
 */
package com.quamenix.game.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sboran.game.common.util.UtilResources;

/**
 * 通用网页（SDKActivity KEY_POSITION 4）：返回按钮关闭活动；网页选择文件的结果经 onActivityResult 交回网页
 */
public class CommonWebView extends FrameLayout {

    /**
     * Lets onActivityResult pick out the chooser's result from other requests the host Activity
     * started.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5101;

    private final Activity mActivity;
    /**
     * Non-null only while a chooser is pending; each stored callback gets exactly one answer from
     * this class.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public CommonWebView(Activity activity, String url) {
        super(activity);
        mActivity = activity;
        inflate(activity, UtilResources.getLayoutId("youcifangs_common_web_view"), this);

        WebView webView = (WebView) findViewById(UtilResources.getId("youcifangs_common_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A stale pending callback is answered with null before the new one is stored, so
                // the earlier request is not left waiting.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                try {
                    mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the intent, the callback is dropped and false is
                    // returned, so the WebView treats the request as not handled here.
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        // A null url leaves the view without a loaded page.
        if (url != null) {
            webView.loadUrl(url);
        }

        findViewById(UtilResources.getId("youcifangs_web_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving with nothing pending, are ignored, so the
        // host can forward every result here.
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Multi-select results come in ClipData, e.g. three picked files give a three-element
            // array; a single pick comes only through getData.
            if (clipData != null && clipData.getItemCount() > 0) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        // Cancel, an error code or an empty result sends null, which the page sees as no file
        // chosen; clearing afterwards stops a second delivery.
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }
}
