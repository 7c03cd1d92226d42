/*
 * Collects a real name and an ID number and checks only that neither is blank after trimming. It
 * then sends both to the SDK manager's identity authentication call. The listener hears about the
 * close icon and a successful authentication. Any other result code shows the returned message in
 * a toast and keeps the form open for another try.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.util.Utils;

/**
 * 实名认证：姓名 + 身份证号；认证成功（250）回调 bindIdentifyClick(1)，关闭回调 bindIdentifyClick(0)
 */
public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    private final Activity mActivity;
    private final String mUserToken;
    /**
     * May be null; every use is guarded, so close and success then do nothing visible.
     */
    private final OnBindIdentifyListener mListener;
    private EditText mEdtRealName;
    private EditText mEdtIdentify;
    private Button mBtnSubmit;
    private ImageView mIvClose;

    /**
     * Inflates and wires the layout during construction, so the view is ready to be shown right
     * away.
     */
    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener listener) {
        super(activity);
        mActivity = activity;
        mUserToken = userToken;
        mListener = listener;
        initViews();
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("youcifangs_bind_identify"), this);
        mEdtRealName = (EditText) findViewById(UtilResources.getId("youcifangs_edit_real_name"));
        mEdtIdentify = (EditText) findViewById(UtilResources.getId("youcifangs_edit_identify"));
        mBtnSubmit = (Button) findViewById(UtilResources.getId("youcifangs_btn_bind_identify"));
        mIvClose = (ImageView) findViewById(UtilResources.getId("youcifangs_bind_identify_close"));
        mBtnSubmit.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing only reports 0; removing or hiding the view is left to the listener.
        if (v == mIvClose) {
            if (mListener != null) {
                mListener.bindIdentifyClick(0);
            }
        } else if (v == mBtnSubmit) {
            submit();
        }
    }

    private void submit() {
        // Trimming means input made only of spaces counts as empty.
        String realName = mEdtRealName.getText().toString().trim();
        String identify = mEdtIdentify.getText().toString().trim();
        // The name is checked first, so with both fields empty only the name prompt appears.
        if (realName.isEmpty()) {
            Utils.getInstance().toast(mActivity, "请输入真实姓名");
            return;
        }
        if (identify.isEmpty()) {
            Utils.getInstance().toast(mActivity, "请输入身份证号码");
            return;
        }
        // No local format check is made on the ID number; validation is left to the authentication
        // call.
        YCFSdkManager.defaultSDK().identityAuthentication(realName, identify, new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // Only the adult-certification success code counts as success; every other code
                // goes to the toast.
                if (code == YCFSDKStatusCode.ADULT_CERTIFICATION_SUCCESS) {
                    if (mListener != null) {
                        mListener.bindIdentifyClick(1);
                    }
                } else {
                    // The message from the callback is shown unchanged.
                    Utils.getInstance().toast(mActivity, msg);
                }
            }
        });
    }

    public interface OnBindIdentifyListener {
        /**
         * @param position 1：认证成功，0：关闭
         */
        void bindIdentifyClick(int position);
    }
}
