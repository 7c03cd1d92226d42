/*
 * Login screen that checks the typed account and password, posts them to the user login endpoint,
 * and passes a successful response to OnLoginSuccessListener. Its links send numeric codes to
 * OnLoginTypeListener to switch to other screens. Building the view starts a background thread
 * that loads saved login histories for the current game. When that finishes, a handler on the
 * building thread fills the fields from the first entry. The account arrow opens a dialog over the
 * same list, and the chosen entry comes back through a second handler. The server gets an encoded
 * password; the listener gets the plain text.
 */
package com.quamenix.game.sdk.view.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.common.code.impl.MD5Decode;
import com.sboran.game.common.code.impl.MD5Encode;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.data.LoginDataContainer;
import com.quamenix.game.sdk.data.LoginHistoryService;
import com.quamenix.game.sdk.data.bean.LoginHistory;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginView extends FrameLayout implements View.OnClickListener{

	private Activity mActivity;
	
	private MD5Encode mMd5Encode;
    private JsonObjectCoder mJsonObjectCoder;

	private TextView mkefu;
	private TextView mBrGamePlatform;
	private TextView mtvForgetPassword;
	private TextView mOneKeyRegister; 
	private TextView mPhoneNumberRegister;
	private TextView mUserNameRegister;
	private TextView mKFTips;

	private EditText mEdtLoginUserName;
	private EditText mEdtLoginUserPassword;
	private Button mEnterGame;
	private ImageView mAccountListArrow;

	private OnLoginTypeListener mOnLoginTypeListener;
	private OnLoginSuccessListener mOnLoginSuccessListener;

	/**
	 * Set by the background history thread and read by HistoriesHandler and the history dialog;
	 * stays null until that load finishes, and also if the load throws.
	 */
	private List<LoginHistory> mLoginHistories;
	/**
	 * Receives the message with what == 1 that marks the end of the history load.
	 */
	private Handler mHandler;
	/**
	 * Passed to SelectHistoriesUserDialog, which replies with a Bundle holding the chosen account
	 * and password.
	 */
	private Handler mSelectHandler;



	public UserLoginView(Activity activity, OnLoginTypeListener onLoginTypeListener, OnLoginSuccessListener onLoginSuccessListener) {
		super(activity);
		mActivity = activity;
		mOnLoginTypeListener = onLoginTypeListener;
		mOnLoginSuccessListener = onLoginSuccessListener;
		mMd5Encode = new MD5Encode(); 
		mJsonObjectCoder = new JsonObjectCoder();
		initViews();
	}



	private void initViews() {
		// Inflates the layout into this FrameLayout itself, so every findViewById below searches
		// that inflated tree.
		inflate(mActivity,UtilResources.getLayoutId("youcifangs_user_login"),this );

	    mBrGamePlatform = (TextView) findViewById(UtilResources.getId("youcifangs_GamePlatform"));
	    mBrGamePlatform.setText(InitDataContainer.getInstance().getSdkTitle());
	    
	    mtvForgetPassword = (TextView) findViewById(UtilResources.getId("tv_forgetPassword"));
        mtvForgetPassword.setOnClickListener(this);
        
        mkefu = (TextView) findViewById(UtilResources.getId("youcifangs_customer"));
	    mOneKeyRegister = (TextView) findViewById(UtilResources.getId("youcifangs_oneKeyRegister"));
	    mPhoneNumberRegister = (TextView)findViewById(UtilResources.getId("youcifangs_phoneNumberRegister"));
	    mUserNameRegister  = (TextView)findViewById(UtilResources.getId("youcifangs_user_name_register"));
	    mKFTips  = (TextView)findViewById(UtilResources.getId("youcifangs_kf_tips"));

	    // Each top drawable gets explicit 60 by 60 bounds because setCompoundDrawables, unlike its
	    // WithIntrinsicBounds variant, uses the bounds already set on the drawable.
	    Drawable oneKey = getResources().getDrawable(UtilResources.getDrawableId("youcifangs_ic_fast_register_orange"));
	    oneKey.setBounds(0, 0, 60, 60);
	    mOneKeyRegister.setCompoundDrawables(null, oneKey, null, null);

	    Drawable drawablePhoneNumber = getResources().getDrawable(UtilResources.getDrawableId("youcifangs_ic_phone_orange"));
	    drawablePhoneNumber.setBounds(0, 0, 60, 60);
	    mPhoneNumberRegister.setCompoundDrawables(null, drawablePhoneNumber, null, null);

	    Drawable drawableUsername = getResources().getDrawable(UtilResources.getDrawableId("youcifangs_ic_user_name"));
	    drawableUsername.setBounds(0, 0, 60, 60);
	    mUserNameRegister.setCompoundDrawables(null, drawableUsername, null, null);
	   
	    // The tips text keeps its layout default when the server-provided tip is null or empty.
	    String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        if(!TextUtils.isEmpty(loginFbTips)){
            mKFTips.setText(loginFbTips);
        }
	    
	    mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("youcifangs_edit_account"));
	    mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
	    mEnterGame  = (Button) findViewById(UtilResources.getId("youcifangs_btn_enterGame"));
	    mAccountListArrow  = (ImageView) findViewById(UtilResources.getId("youcifangs_accountListArrow"));


	    mEnterGame.setOnClickListener(this);
	    mOneKeyRegister.setOnClickListener(this);
	    mPhoneNumberRegister.setOnClickListener(this);
	    mUserNameRegister.setOnClickListener(this);
	    mAccountListArrow.setOnClickListener(this);
		mkefu.setOnClickListener(this);
		// 创建一个Hanlder对象,用于异步加载数据后调用
		mHandler = new HistoriesHandler();
		mSelectHandler = new SelectHandler();
		new Thread(new HistoriesRunnable()).start();
	}
	

	@Override
	public void onClick(View v) {
		// Codes sent to OnLoginTypeListener: 1 one-key register, 2 phone register, 4 user name
		// register, 5 customer service.
		if (v == mEnterGame) {
			doLoginUser();
		}else if(v == mkefu){
			mOnLoginTypeListener.onLoginClickListener(5);
		}
		else if(v == mOneKeyRegister){
			mOnLoginTypeListener.onLoginClickListener(1);
		}else if(v == mPhoneNumberRegister){
			mOnLoginTypeListener.onLoginClickListener(2);
		}else if(v == mUserNameRegister){
			mOnLoginTypeListener.onLoginClickListener(4);
		}else if(v == mAccountListArrow){
			new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
		}else if(v == mtvForgetPassword){
		    // Forgot password opens SDKActivity at position 4 and gives its web view the forgot
		    // password URL from the init data.
		    Intent intent = new Intent(mActivity, SDKActivity.class);
	        intent.putExtra("KEY_POSITION", 4);
	        intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, InitDataContainer.getInstance().getForgotPwdUrl());
	        mActivity.startActivity(intent);
		}
	}
	

	/**
	 * Returns at once when either field fails its Utils format check; otherwise shows a progress
	 * indicator and posts the request.
	 */
	private void doLoginUser() {
		Log.d(YCFSdkManager.QuameNixSdkTag, "调用方法 -> 登录 doLoginUser（）");
		final String userName = mEdtLoginUserName.getText().toString();
		final String password = mEdtLoginUserPassword.getText().toString();
		
		if (!Utils.getInstance().formatUser(mActivity, userName)) {return;}
		if (!Utils.getInstance().formatPass(mActivity, password)) {return;}

		Map<String, String> params = new HashMap<String,String>();
		params.put("userName", userName);
		// The server receives the password only in encoded form under userTemp; the plain value
		// stays final so the success callback can pass it on.
		params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));

		Utils.getInstance().showProgress(mActivity, "正在登录");

		TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"),new NewFetchSdkUrlParams(mActivity).fetchParams(params),new SdkAsyncHttpProgressBarResponseHandler(mActivity){
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers,byte[] responseBody) {
				String responseText = new String(responseBody);
				// This parse only decides how the body is logged; the map used below comes from
				// JsonObjectCoder instead.
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					Log.d(YCFSdkManager.QuameNixSdkTag, "登录JSON结果 -> " + jsonObject.toString());
		        } catch (Exception e) {
		        	Log.d(YCFSdkManager.QuameNixSdkTag, "登录JSON结果 -> " + responseText);
		        }
				
				Map<String, Object>responseData = mJsonObjectCoder.decode(responseText, null);
				// Success needs both HTTP 200 and a status field of 1. For example, 200 with
				// status 0 shows the server's msg as a toast, and any other HTTP code shows a
				// generic retry toast.
				if (statusCode == 200) {
					if (Integer.parseInt(responseData.get("status").toString()) == 1) {
						mOnLoginSuccessListener.onLoginSuccess(responseData, password);
					} else {
						 Utils.getInstance().toast(UserLoginView.this.mActivity, responseData.get("msg").toString());
					}
				} else {
					Utils.getInstance().toast(UserLoginView.this.mActivity, "登录失败，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Map<String, String> headers,byte[] responseBody, Throwable error) {
				// The superclass failure handling runs first; this override only adds a log line.
				super.onFailure(statusCode, headers, responseBody, error);
				Log.d(YCFSdkManager.QuameNixSdkTag, "登录失败 -> " + error.getMessage());
			}
		});

	}
	

	private class HistoriesRunnable implements Runnable{  
        @Override  
        public void run() {
        	try {
        	    String gameName = LoginDataContainer.getInstance().getGameName();
				LoginHistoryService historiesService = new LoginHistoryService(mActivity);
				mLoginHistories = historiesService.findbyGameNameAll(gameName);
				Log.d("HistoriesRunnable", mLoginHistories.toArray().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
    	}  
	}	

	private class SelectHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			String accountName = bundle.getString("account");
			String password = bundle.getString("password");
			mEdtLoginUserName.setText(accountName);
			mEdtLoginUserPassword.setText(password);
		}
	}

	
	@SuppressLint("HandlerLeak")
	private class HistoriesHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			// Registers the click listeners again, then prefills from index 0 of the history list.
			// The stored password is decoded with the device id as key.
			if(msg.what == 1){
			        mEnterGame.setOnClickListener(UserLoginView.this);
	        		mAccountListArrow.setOnClickListener(UserLoginView.this);

					if (mLoginHistories != null && mLoginHistories.size() > 0) {
						mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
						mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(mLoginHistories.get(0).getPassword(),Utils.getInstance().getDeviceId(mActivity)));
					}
			}
		}
	}
	

	/**
	 * Called with the decoded response map and the password exactly as typed.
	 */
	public interface OnLoginSuccessListener {
		void onLoginSuccess(Map<String, Object> map,String password);
	}

}
