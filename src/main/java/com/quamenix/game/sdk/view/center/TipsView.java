/*
 * A single-button notice panel: the layout's cancel button and the v1 view are hidden. Callers
 * fill the title, body text and button label through the setters and attach their action with
 * setOnClickListener.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sboran.game.common.util.UtilDPI;
import com.sboran.game.common.util.UtilResources;

public class TipsView extends FrameLayout {

    private TextView textTextView;
    private TextView titleTextView;
    private Button btnCancel;
    private Button btnBind;

    private Activity mActivity;
    /**
     * 用来定义标题
     */
    private String title;
    /**
     * 用来定义文字
     */
    private String text;
    /**
     * 用来定义按钮文字
     */
    private String butText;

    private OnClickListener onClickListener;

    public TipsView(Activity activity) {
        super(activity);
        mActivity = activity;
        initViews();
    }

    /**
     * Each setter stores the value and pushes it to its view at once; this works any time after
     * construction because initViews has already found the views.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    public void setText(String text) {
        this.text = text;
        textTextView.setText(text);
    }

    public void setButText(String butText) {
        this.butText = butText;
        btnBind.setText(butText);
    }

    /**
     * Overridden so the listener goes to the bind button rather than to this FrameLayout, which
     * never receives it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
        btnBind.setOnClickListener(onClickListener);
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("youcifangs_bind_phone_tip"), this);
        titleTextView = findViewById(UtilResources.getId("tv_updateTipLv1"));
        textTextView = findViewById(UtilResources.getId("tv_updateTipLv2"));
        // Fixes the body text width to 400 as converted by UtilDPI, so long messages wrap instead
        // of widening the panel.
        textTextView.setWidth(UtilDPI.getInt(mActivity, 400));

        btnCancel = findViewById(UtilResources.getId("btn_cancel"));
        btnCancel.setVisibility(GONE);
        findViewById(UtilResources.getId("v1")).setVisibility(GONE);
        btnBind = findViewById(UtilResources.getId("btn_bind"));
    }
}
