/*
 * Inflates a two-button layout into an SDK dialog. Both buttons share one click handler, which
 * dismisses first and calls the listener only when the settings button was pressed.
 */
package com.quamenix.game.sdk.widget.floating;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.widget.SdkDialog;

/**
 * 权限提示框：取消按钮关闭；设置按钮关闭后回调 floatingSettingType(2)（打开应用设置页）
 */
public class FloatingDialog extends SdkDialog implements View.OnClickListener {

    /**
     * May be null, in which case the settings button only dismisses.
     */
    private final OnFloatingDialogListener mListener;
    private Button mBtnCancel;
    private Button mBtnSetting;

    public FloatingDialog(Activity activity, OnFloatingDialogListener listener) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        mListener = listener;
        View view = View.inflate(activity, UtilResources.getLayoutId("youcifangs_floating_dialog"), null);
        setContentView(view);
        mBtnCancel = (Button) view.findViewById(UtilResources.getId("youcifangs_floating_cancel"));
        mBtnSetting = (Button) view.findViewById(UtilResources.getId("youcifangs_floating_setting"));
        mBtnCancel.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
    }

    /**
     * Gives callers the cancel button, e.g. to change its text; setting a new click listener on it
     * replaces the built-in dismiss.
     */
    public Button getBtnCancel() {
        return mBtnCancel;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses before the listener is called.
        dismiss();
        if (v == mBtnSetting && mListener != null) {
            mListener.floatingSettingType(2);
        }
    }

    public interface OnFloatingDialogListener {
        /**
         * @param type 2：前往设置
         */
        void floatingSettingType(int type);
    }
}
