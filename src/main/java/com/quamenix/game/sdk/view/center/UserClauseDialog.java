/*
 * A dialog that loads the clause page from the URL held by InitDataContainer into a WebView. The
 * window is sized to 400 by 380 through UtilDPI, and the cancel icon closes it.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sboran.game.common.util.UtilDPI;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.data.InitDataContainer;

public class UserClauseDialog extends Dialog implements View.OnClickListener {
    private ImageView ivCancel;
    private WebView clauseWebView;
    private Activity mActivity;

    public UserClauseDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        this.mActivity = activity;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View view = View.inflate(mActivity, UtilResources.getLayoutId("youcifangs_clause_web_view"), null);
        setContentView(view);
        // The width and height edited on these params take effect on the window through the
        // setAttributes call below.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        params.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(params);
        ivCancel = findViewById(UtilResources.getId("youcifangs_cancel"));
        ivCancel.setOnClickListener(this);

        clauseWebView = findViewById(UtilResources.getId("youcifangs_clause_web_view"));
        Log.d("用户隐私协议地址", "initViews: " + InitDataContainer.getInstance().getUserClauseUrl());
        // The page is requested at construction, so it begins loading before show is called.
        clauseWebView.loadUrl(InitDataContainer.getInstance().getUserClauseUrl());
    }

    @Override
    public void onClick(View view) {
        if (view == ivCancel) {
            // cancel dismisses the dialog and, unlike dismiss, also fires any cancel listener set
            // on it.
            cancel();
        }
    }
}
