/*
 * Shows a notice page in a WebView inside a dialog that neither the back key nor an outside touch
 * closes. The close button dismisses the dialog and then runs the caller's callback, which may be
 * null.
 */
package com.quamenix.game.sdk.bulletin;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.widget.SdkDialog;

/**
 * 公告弹窗：网页显示公告，点关闭后先关闭弹窗再执行 onClose
 */
public class BulletinDialog extends SdkDialog {

    public BulletinDialog(Activity activity, String url, final Runnable onClose) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        View view = View.inflate(activity, UtilResources.getLayoutId("youcifangs_bulletin_dialog"), null);
        setContentView(view);
        // Both are off, so the player can only leave through the close button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WebView webView = (WebView) view.findViewById(UtilResources.getId("youcifangs_bulletin_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        view.findViewById(UtilResources.getId("youcifangs_bulletin_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
    }
}
