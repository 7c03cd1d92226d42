/*
 * Account registration screen that validates a user name, a password and the repeated password. It
 * then posts the name and the encoded password to the user name register endpoint. A successful
 * response and the plain password go to OnLoginSuccessListener. The back icon and the title both
 * send code 3 to OnLoginTypeListener, and the clause link opens UserClauseDialog.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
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

public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {

    private MD5Encode mMd5Encode;
    private JsonObjectCoder mJsonObjectCoder;
    private Activity mActivity;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvClause;
    private EditText mEdtRegisterUserName;
    private EditText mEdtRegisterUserPassword;
    private EditText mEdtRegisterUserRePassword;
    private Button btnRegister;
    private OnLoginTypeListener mLoginTypeListener;
    private OnLoginSuccessListener mOnLoginSuccessListener;

    public UserNameRegisterView(Activity activity, OnLoginTypeListener loginTypeListener, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        mActivity = activity;
        mLoginTypeListener = loginTypeListener;
        mJsonObjectCoder = new JsonObjectCoder();
        mOnLoginSuccessListener = onLoginSuccessListener;
        mMd5Encode = new MD5Encode();
        initViews();
    }

    /**
     * Inflates the register layout into this view; only the register button, back icon, title and
     * clause link get click handling.
     */
    public void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("youcifangs_user_name_register"), this);
        
        ivBack =  (ImageView) findViewById(UtilResources.getId("iv_back"));
        ivBack.setOnClickListener(this);
        
        tvTitle =  (TextView) findViewById(UtilResources.getId("tv_title"));
        tvTitle.setText("账号注册");
        tvTitle.setOnClickListener(this);
        
        tvClause =  (TextView) findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(this);
        
        mEdtRegisterUserName = (EditText) findViewById(UtilResources.getId("youcifangs_edit_account"));
        mEdtRegisterUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        mEdtRegisterUserRePassword = (EditText) findViewById(UtilResources.getId("edit_password_re"));

        btnRegister = (Button) findViewById(UtilResources.getId("btn_register"));

        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister) {
            userNameRegister();
        }else if(v == ivBack || v == tvTitle){
            // Code 3 goes to the listener from both the back icon and the title, so the two behave
            // the same.
            mLoginTypeListener.onLoginClickListener(3);
        }else if(v == tvClause){
            new UserClauseDialog(mActivity).show();
        }
    }


    /**
     * Runs four checks in order and stops at the first failure: network, user name format,
     * password format, then that both password entries match.
     */
    private void userNameRegister() {
        Log.d(YCFSdkManager.QuameNixSdkTag, "调用方法 -> 帐号注册 userNameRegister（）");
        final String userName = mEdtRegisterUserName.getText().toString();
        final String password = mEdtRegisterUserPassword.getText().toString();
        final String rePassword = mEdtRegisterUserRePassword.getText().toString();

        if(!Utils.getInstance().checkNet(mActivity)){return;}
        if (!Utils.getInstance().formatUserName(mActivity, userName)) {return;}
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {return;}
        if (!Utils.getInstance().formatRePassword(mActivity, password, rePassword)) {return;}

        Map<String, String> params = new HashMap<String,String>();
        params.put("userName", userName);
        // The encoding matches login: the server gets userTemp, while the plain password stays
        // final for the success callback.
        params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));

        Utils.getInstance().showProgress(mActivity, "正在注册");

        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/user_name"),new NewFetchSdkUrlParams(mActivity).fetchParams(params),new SdkAsyncHttpProgressBarResponseHandler(mActivity){

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers,byte[] responseBody) {
                String responseText = new String(responseBody);
                Log.d(YCFSdkManager.QuameNixSdkTag, "帐号注册JSON结果 -> " + responseText);
                Map<String, Object>responseData = mJsonObjectCoder.decode(responseText, null);
                // Success needs HTTP 200 and a status of 1. A 200 with any other status toasts the
                // server's msg; a non-200 code is ignored in this override.
                if (statusCode == 200) {
                    if (Integer.parseInt(responseData.get("status").toString()) == 1) {
                        mOnLoginSuccessListener.onLoginSuccess(responseData, password);
                    } else {
                        Utils.getInstance().toast(UserNameRegisterView.this.mActivity, responseData.get("msg").toString());
                    }
                } 
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers,byte[] responseBody, Throwable error) {
                // Failure handling is left to the superclass; this override only logs the error
                // message.
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(YCFSdkManager.QuameNixSdkTag, "帐号注册失败 -> " + error.getMessage());
            }
        });

    }

    /**
     * Receives the decoded response map and the password exactly as the user typed it.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(Map<String, Object> map,String password);
    }

}
