/*
 * Builds the phone registration screen: a phone field, a verification code field with a send
 * button, a password field with a show/hide toggle, a register button and a clause link. Typing an
 * 11-character phone number enables the send button. Sending posts the number to
 * /register/get_phone and, on status 1, starts a 60-second countdown that locks the button.
 * Registering validates all inputs, posts phone, code and an encoded password to
 * /register/auth_phone, and on status 1 passes the decoded response and the plain password to
 * OnLoginSuccessListener. Back and title taps go to OnLoginTypeListener with type 3.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.common.code.impl.MD5Encode;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册
 */
public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText editPhone;
    private EditText editVerifyCode;
    private Button btnSendVerifyCode;
    private EditText mEdtPhonePassword;
    private ImageView ivShowOrHidePassword;
    private Button btnRegister;
    private TextView tvClause;

    private OnLoginTypeListener mLoginTypeListener;
    private Activity mActivity;
    /**
     * Shared by both request handlers to turn the response text into a map; the second argument is
     * always null here.
     */
    private JsonObjectCoder mJsonObjectCoder;
    private OnLoginSuccessListener mLoginSuccessListener;
    private MD5Encode mMd5Encode;

    public PhoneLoginView(Activity activity, OnLoginTypeListener loginTypeListener, OnLoginSuccessListener loginSuccessListener) {
        super(activity);
        mActivity = activity;
        mLoginTypeListener = loginTypeListener;
        mLoginSuccessListener = loginSuccessListener;
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();
        // Field initializers run before this constructor body, so phoneTextWatcher and timer
        // already exist when initViews wires them to the views.
        initViews();
    }

    public void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("youcifangs_phone_login"), this);
        ivBack = findViewById(UtilResources.getId("iv_back"));
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(UtilResources.getId("tv_title"));
        tvTitle.setText("手机注册");
        tvTitle.setOnClickListener(this);
        editPhone = findViewById(UtilResources.getId("edit_account"));
        editPhone.addTextChangedListener(phoneTextWatcher);
        editVerifyCode = findViewById(UtilResources.getId("edit_verifyCode"));
        btnSendVerifyCode = findViewById(UtilResources.getId("btn_sendVerifyCode"));
        // Starts disabled because the phone field is empty at first; only the phone watcher or the
        // countdown's onFinish enables it later.
        btnSendVerifyCode.setEnabled(false);
        btnSendVerifyCode.setOnClickListener(this);
        mEdtPhonePassword = findViewById(UtilResources.getId("edit_password"));
        ivShowOrHidePassword = findViewById(UtilResources.getId("iv_showOrHidePassword"));
        ivShowOrHidePassword.setOnClickListener(this);
        btnRegister = findViewById(UtilResources.getId("btn_register"));
        btnRegister.setOnClickListener(this);
        tvClause = findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack || view == tvTitle) {
            //点击返回或标题栏时，切换回登录类型3的界面
            mLoginTypeListener.onLoginClickListener(3);
        } else if (view == btnSendVerifyCode) {
            //点击发送验证码
            getPhoneSms();
        } else if (view == ivShowOrHidePassword) {
            //点击眼睛 显示和隐藏密码
            if (ivShowOrHidePassword.isSelected()) {
                ivShowOrHidePassword.setSelected(false);
                //隐藏密码
                mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // HideReturnsTransformationMethod shows the characters as typed, so the selected
                // state of the eye icon doubles as the "password visible" flag.
                ivShowOrHidePassword.setSelected(true);
                mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (view == btnRegister) {
            //点击手机注册按钮
            autoPhoneCode();
        } else if (view == tvClause) {
            //点击游戏用户隐私协议
            new UserClauseDialog(mActivity).show();
        }
    }

    /**
     * 根据手机号长度控制发送验证码按钮是否可用
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field, which holds the same text as s; exactly 11 characters enables
            // sending, so 10 or 12 disable it. No format check happens here, since formatPhone
            // runs only when the button is tapped.
            int lengthMobile = editPhone.getText().toString().length();
            //手机号输入正确 发送验证码才能点击
            if (lengthMobile == 11) {
                btnSendVerifyCode.setEnabled(true);
            } else {
                btnSendVerifyCode.setEnabled(false);
            }
        }
    };

    /**
     * 获取验证码的时间控件
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 45300 ms left gives "45秒后重试";
            // disabling on every tick keeps the button greyed even if the phone watcher re-enabled
            // it in between.
            btnSendVerifyCode.setText((millisUntilFinished / 1000) + "秒后重试");
            btnSendVerifyCode.setEnabled(false);

        }

        @Override
        public void onFinish() {
            // Restores the label from the string resource and undoes both the disable and the
            // setClickable(false) applied when the code was sent.
            btnSendVerifyCode.setText(UtilResources.getStringId("youcifangs_send_phone_verify"));
            btnSendVerifyCode.setEnabled(true);
            btnSendVerifyCode.setClickable(true);
        }
    };

    /**
     * 获取手机验证码
     */
    private void getPhoneSms() {
        Log.d(YCFSdkManager.QuameNixSdkTag, "调用方法 -> 获取验证码 getPhoneSms（）");
        String phone = editPhone.getText().toString();

        // Each failed check ends the request before the progress indicator is shown and before
        // anything is posted.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity, phone)) {
            return;
        }

        // Only the phone goes in this map; whatever NewFetchSdkUrlParams.fetchParams returns from
        // it is what gets posted.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        Utils.getInstance().showProgress(mActivity, "正在获取验证码");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/get_phone"), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(YCFSdkManager.QuameNixSdkTag, "获取验证码JSON结果 -> " + result);
                // The body is decoded before the HTTP code is checked, and the server's status
                // field decides the outcome: 1 starts the countdown, and any other value shows msg
                // as a toast.
                Map<String, Object> jsonObject = mJsonObjectCoder.decode(result, null);
                if (statusCode == 200) {
                    int state = Integer.parseInt(jsonObject.get("status").toString());
                    if (state == 1) {
                        timer.start();
                        // setClickable(false) keeps taps from reaching onClick for the whole
                        // countdown, even if editing the phone makes the watcher enable the button
                        // again; onFinish turns clicking back on.
                        btnSendVerifyCode.setClickable(false);
                    } else {
                        Utils.getInstance().toast(mActivity, jsonObject.get("msg").toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // Calling super keeps the base handler's failure behaviour before this logs the
                // error message.
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(YCFSdkManager.QuameNixSdkTag, "获取验证码失败 -> " + error.getMessage());
            }
        });
    }

    /**
     * 手机注册
     */
    private void autoPhoneCode() {
        Log.d(YCFSdkManager.QuameNixSdkTag, "调用方法 -> 手机注册 autoPhoneCode（）");
        String phone = editPhone.getText().toString();
        String phoneCode = editVerifyCode.getText().toString();
        String password = mEdtPhonePassword.getText().toString();
        // Validation order is network, phone, verification code, then password; the first failing
        // check stops registration.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (!Utils.getInstance().formatPhone(mActivity, phone)) {
            return;
        }
        if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode)) {
            return;
        }
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        // The password goes into the request only in encoded form, under userTemp; the raw text
        // read above is kept for the success callback.
        params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));
        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/auth_phone"), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(YCFSdkManager.QuameNixSdkTag, "手机注册JSON结果 -> " + result);

                Map<String, Object> jsonObject = mJsonObjectCoder.decode(result, null);
                if (statusCode == 200) {
                    // Same status convention as the code request: on 1 the whole decoded map plus
                    // the raw password go to the listener; otherwise msg is toasted and the screen
                    // stays as it is.
                    int state = Integer.parseInt(jsonObject.get("status").toString());
                    if (state == 1) {
                        mLoginSuccessListener.onLoginSuccess(jsonObject, password);
                    } else {
                        Utils.getInstance().toast(mActivity, jsonObject.get("msg").toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(YCFSdkManager.QuameNixSdkTag, "手机注册失败 -> " + error.getMessage());
            }
        });
    }

    /**
     * Called only after a successful /register/auth_phone response; userInfo is the full decoded
     * JSON map.
     */
    public interface OnLoginSuccessListener {
        /***
         * 登录成功的回调
         * @param password 用户密码
         *
         */
        void onLoginSuccess(Map<String, Object> userInfo, String password);
    }
}
