/*
 * Builds the splash view shown while the SDK initialises, and runs the init request behind it. The
 * constructor inflates the view with a cached or bundled splash image, then getData posts the
 * channel code to the init endpoint from the UI thread. On a good response, the handler stores the
 * login and floating lock modes, caches the splash URLs for the next launch and fills
 * InitDataContainer. It then opens the update screen, swaps in the notice view, or calls close.
 * close reports success to both listeners after a delay, while each failure path in the response
 * handler sets isInitFail instead.
 */
package com.quamenix.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.common.volley.custom.ImageHelper;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.data.JsonDataParser;
import com.quamenix.game.sdk.data.bean.NewSdkVersionDTO;
import com.quamenix.game.sdk.data.bean.UserInitRes;
import com.quamenix.game.sdk.platform.PlatformInit;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.UtilSharedPreferences;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

public class InitView {
	
	private Activity mActivity;
	private View mConvertMainView;
	/**
	 * Static, so each new InitView replaces the dialog seen by every instance; close and the
	 * notice swap both act on it.
	 */
	public static SdkDialog mSdkDialog;
	/**
	 * Evaluated once per instance from the device manufacturer; when true and the dialog is still
	 * showing after success, the notice view replaces the splash content instead of closing.
	 */
	private boolean isXiaoMiOS="Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	private UserInitRes userInitRes;
	/**
	 * Set only by failures inside the response handler; XiaomiNotifyView reads it through
	 * isInitFail to decide whether its close button reports success.
	 */
	private boolean isInitFail=false;
	
	private WindowManager.LayoutParams mLayoutParams;
	private QuameNixSdkSetting quamenixSdkSetting;
    /**
     * Static and overwritten by each constructor call; close invokes it just before the INIT_SUCC
     * callback.
     */
    public static PlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;
	public InitView(Activity activity, SdkDialog dialog, QuameNixSdkSetting quamenixSdkSetting,
                    PlatformInit.OnLiuLianInitCompleteListener listener)
	{
        mOnLiuLianInitCompleteListener=listener;
		mActivity = activity;
		mSdkDialog = dialog;
		this.quamenixSdkSetting = quamenixSdkSetting;
		// The view is built synchronously here, while getData only starts an asynchronous request,
		// so getMainView can be used as soon as the constructor returns.
		init();
		getData();
	}
	

	private void getData()
	{
		// Each of the three checks reports INIT_FAIL through the init listener but none returns,
		// so the init request is still posted afterwards and a later result can follow the failure
		// callback.
		if(Utils.getInstance().isEntity(YCFSdkManager.defaultSDK().getBoRanSdkSetting().getAppid()))
		{
			YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "APPID未设置！");
		}
		if(Utils.getInstance().isEntity(YCFSdkManager.defaultSDK().getBoRanSdkSetting().getAppkey()))
		{
			YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "APPKEY未设置！");
		}
		if(Utils.getInstance().isEntity(YCFSdkManager.getChannel()))
		{
			YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "CHANNEL未设置！");
		}
		// runOnUiThread runs the request setup at once when already on the UI thread, otherwise
		// posts it there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGameChannelStatus();
			}
		});
	}

	private void init() {
		mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("quamenix_init_view"), null);
        ImageView ivInitBg = (ImageView) mConvertMainView.findViewById(UtilResources.getId("quamenix_init_bg"));
        String splashPicUrl;
        int defaultSplashImgId;
        // Portrait picks the vertical splash URL and image, and any other orientation picks the
        // horizontal ones; a setting above 0 is used as a drawable id overriding the bundled logo,
        // e.g. getSplashImgV() returning 0 falls back to quamenix_init_logo_p.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashPicUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(true);
            if (quamenixSdkSetting.getSplashImgV() > 0) {
                defaultSplashImgId = quamenixSdkSetting.getSplashImgV();
            } else {
                defaultSplashImgId = UtilResources.getDrawableId("quamenix_init_logo_p");
            }

        } else {
            splashPicUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(false);
            if (quamenixSdkSetting.getSplashImgH() > 0) {
                defaultSplashImgId = quamenixSdkSetting.getSplashImgH();
            } else {
                defaultSplashImgId = UtilResources.getDrawableId("quamenix_init_logo_h");
            }

        }
        // The URL is the one stored by the previous successful init, with the drawable as
        // placeholder; it is empty when the server last sent no splash.
        ImageHelper.with(mActivity).load(splashPicUrl).placeholder(defaultSplashImgId).into(ivInitBg);
	}
	
	public View getMainView()
	{
		return mConvertMainView;
	}
	
	/**获取当前游戏，当前渠道是否开启SDK
	 *
	 */
	private void getGameChannelStatus()
	{
		Log.d(YCFSdkManager.QuameNixSdkTag,"调用方法 ->sdk初始化 getGameChannelStatus()");
        // The channel code is the only field set here; NewFetchSdkUrlParams.fetchParams builds the
        // final map posted to the init path.
        Map<String, String> ps = new HashMap<String, String>();
		ps.put("channelCode", YCFSdkManager.getChannel());
		NewFetchSdkUrlParams params = new NewFetchSdkUrlParams(mActivity);
		Map<String, String> fetchParams = params.fetchParams(ps);
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), fetchParams,
				new SdkAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody)
					{
						// Checked before parsing; this path shows a toast and returns without
						// calling the init listener.
						if(YCFSdkManager.defaultSDK().getBoRanSdkSetting() == null)
						{
							isInitFail = true;
							Toast.makeText(mActivity, "游戏SDK初始化失败 SboranSdkSetting is null", Toast.LENGTH_LONG).show();
							return ;
						}
						
						String responseMassage = "";
						if(null != responseBody)
						{
							responseMassage = new String(responseBody);
							Log.d(YCFSdkManager.QuameNixSdkTag,"sdk初始化JSON结果 -> " + responseMassage);
						}
						else
						{
							Log.d(YCFSdkManager.QuameNixSdkTag,"INIT返回数据为空");
						}
						
						// Only a 200 status is parsed; any other status reaching onSuccess is
						// reported as INIT_FAIL in the else branch.
						if (200 == statusCode) {
							
							// When the body was null an empty string is parsed, so the parser
							// decides whether userInitRes ends up null.
							userInitRes = JsonDataParser.userInitInfoParser(responseMassage);
							if(userInitRes == null)
							{
								isInitFail = true;
								Toast.makeText(mActivity, "游戏SDK初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
								YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "userInitRes is null");
								return ;
							}
							Log.d(YCFSdkManager.QuameNixSdkTag,"InitView："+userInitRes.toString());
							Log.d("游次方", "onSuccess: "+userInitRes.getNewSdkVersion());
							
							if(!userInitRes.isSuccess())
							{
								isInitFail = true;
								Toast.makeText(mActivity, "游戏SDK初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
								YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, userInitRes.getMsg());
								return ;
							}
							
							//锁登录渠道
							if(userInitRes.getLoginMode() == 2) 
							{
								YCFSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
							}
							else
							{
								YCFSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
							}
							
							//锁浮标渠道
							if(userInitRes.getFloatingMode() == 2)
							{
								YCFSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
							}
							else
							{
								YCFSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
							}

							// A non-empty URL is stored for the next launch's init() and
							// prefetched with download(); an empty one clears the stored URL so
							// the bundled logo is used next time.
							String splashV = userInitRes.getSplash_p();
							if (!TextUtils.isEmpty(splashV)) {
								UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, splashV);
								ImageHelper.with(mActivity).load(splashV).download();
							} else {
								UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, "");
							}
							String splashH = userInitRes.getSplash_h();
							if (!TextUtils.isEmpty(splashH)) {
								UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, splashH);
								ImageHelper.with(mActivity).load(splashH).download();
							} else {
								UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, "");
							}

							// Filled before any of the three exits below, so the update screen,
							// the notice view and the success path all run after the parsed data
							// is stored.
							InitDataContainer.getInstance().initData(userInitRes);


							// The update screen opens only when this returns exactly "true",
							// loginMode is 1 and a new version object is present; otherwise
							// control falls to the notice or close branches.
							String open=Utils.getInstance().getJson("open_update.json",mActivity);

							if (userInitRes.getNewSdkVersion()!=null && userInitRes.getLoginMode() == 1&&open.equals("true")){//判断是否需要弹窗更新
								String new_url=userInitRes.getNewSdkVersion().getUrl();
								Log.d("奇遇下载链接", "onSuccess: "+ new_url);
								String is_strong_update=userInitRes.getNewSdkVersion().getIs_strong_update();
								Log.d("奇遇下载链接", "onSuccess: "+is_strong_update);
								String package_size=userInitRes.getNewSdkVersion().getPackage_size();
								String remark=userInitRes.getNewSdkVersion().getRemark();
								String version_name=userInitRes.getNewSdkVersion().getVersion_name();

								// The version fields are copied into the NewSdkVersionDTO
								// singleton before SDKActivity is started with KEY_POSITION 5;
								// this branch does not call close itself.
								NewSdkVersionDTO.defaultSDK().setUrl(new_url);
								NewSdkVersionDTO.defaultSDK().setIs_strong_update(is_strong_update);
								NewSdkVersionDTO.defaultSDK().setPackage_size(package_size);
								NewSdkVersionDTO.defaultSDK().setRemark(remark);
								NewSdkVersionDTO.defaultSDK().setVersion_name(version_name);
								Log.d("奇遇下载链接", "onSuccess: 跳转");
                                Log.d("奇遇下载链接", "onSuccess: 跳转"+ mActivity);
                                Intent intent = new Intent(mActivity, SDKActivity.class);
                                intent.putExtra("KEY_POSITION", 5);
                                mActivity.startActivity(intent);

							}else if (isXiaoMiOS && mSdkDialog.isShowing()) {
								// 小米提示页：其关闭按钮关闭弹窗并调用 close()
								mSdkDialog.setContentView(new XiaomiNotifyView(mActivity, mSdkDialog, InitView.this).getMainView());
							}else {
								close();
							}
							
						} else {
							isInitFail = true;
							Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
							YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "游戏SDKSDK初始化失败");
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody,
							Throwable error) {
						// A null error leaves the suffix empty, so the toast then shows only the
						// status code.
						String errorMessage = error != null ? " _ " + error.getMessage() : "";
						Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(1) = " + statusCode + errorMessage,
								Toast.LENGTH_LONG).show();
						Log.d(YCFSdkManager.QuameNixSdkTag,"sdk初始化失败 -> " + (error != null ? error.getMessage() : null));
						isInitFail = true;
						YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "游戏SDK初始化失败");
					}
					
				});
	}
	
	public boolean isInitFail()
	{
		return isInitFail;
	}
	
	/**
	 * Dismisses the dialog and reports success after a 2000 ms delay on a Handler bound to the
	 * calling thread's Looper; the dismiss is skipped once the activity is finishing, but both
	 * listener callbacks still fire.
	 */
	public void close()
	{
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!mActivity.isFinishing())
				{
					if(mSdkDialog.isShowing())
					{
						mSdkDialog.dismiss();
					}
				}

                // The platform listener is notified before INIT_SUCC reaches the SDK's init
                // listener.
                if (mOnLiuLianInitCompleteListener != null) {
                    mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }

				YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");
			}
		}, 2000);

	}

}
