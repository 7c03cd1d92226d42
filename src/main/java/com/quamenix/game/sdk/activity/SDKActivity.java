/*
 * Host activity that picks one SDK screen from the int extra KEY_POSITION: 1 shows the login
 * dialog, 2 a pay screen, 4 a web page from INTENT_KEY_WEB_VIEW_URL, and 5 a version update
 * dialog. Any other value shows nothing. For pay, a KEY_MONEY of zero or less opens a dialog where
 * the user enters an amount; otherwise the pay web view fills the activity. Closing the update
 * dialog sets ISCLOSE and, after a two-second delay, closes the init dialog and reports INIT_SUCC.
 */
package com.quamenix.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.sboran.game.common.util.UtilDPI;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.data.bean.NewSdkVersionDTO;
import com.quamenix.game.sdk.view.CommonWebView;
import com.quamenix.game.sdk.view.InitView;
import com.quamenix.game.sdk.view.center.LoginHomeDialog;
import com.quamenix.game.sdk.view.center.UserUpdateDialog;
import com.quamenix.game.sdk.view.pay.PayGameUserEnterView;
import com.quamenix.game.sdk.view.pay.PayWebView;
import com.quamenix.game.sdk.widget.SdkDialog;

public class SDKActivity extends Activity {

	public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url";

    /**
     * Static, so it is shared by every instance. It is set to true only when the update dialog's
     * close button is used.
     */
    public static boolean ISCLOSE = false;
	private CommonWebView mCommonWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// getExtras() is used with no null check, so callers must always pass a bundle. A missing
		// KEY_POSITION reads as 0 and falls to the default case.
		int position = extras.getInt("KEY_POSITION");
		switch (position) {
		case 1://登录
		 new LoginHomeDialog(SDKActivity.this, extras.getBoolean("KEY_IS_NOT_AUTO_LOGIN")).show();
			break;
		case 2: //充值
			if(extras.getFloat("KEY_MONEY")<=0){
				final SdkDialog userDialog = new SdkDialog(SDKActivity.this, UtilResources.getStyleId("quamenix_dialog_login"));
				final View userEnterView = new PayGameUserEnterView(SDKActivity.this, userDialog,extras);
				userDialog.setContentView(userEnterView);
				userDialog.setCanceledOnTouchOutside(false);
				userDialog.show();
				
				// The width, 460 passed through UtilDPI, is applied after show() by rewriting the
				// window's layout attributes.
				WindowManager.LayoutParams  layoutParams  = userDialog.getWindow().getAttributes();
				layoutParams.width = UtilDPI.getInt(SDKActivity.this, 460);
				userDialog.getWindow().setAttributes(layoutParams);
				
			}else{
				View payView = new PayWebView(this, extras);
				setContentView(payView);
			}
			break;

		case 4://网页
			mCommonWebView = new CommonWebView(SDKActivity.this, extras.getString(INTENT_KEY_WEB_VIEW_URL));
			setContentView(mCommonWebView);
			break;

		case 5://版本更新
			UserUpdateDialog updateDialog = new UserUpdateDialog(SDKActivity.this,NewSdkVersionDTO.defaultSDK().getUrl(), NewSdkVersionDTO.defaultSDK().getIs_strong_update(), NewSdkVersionDTO.defaultSDK().getPackage_size(), NewSdkVersionDTO.defaultSDK().getRemark(),NewSdkVersionDTO.defaultSDK().getVersion_name() );
			updateDialog.setCloseButtonClickListener(new UserUpdateDialog.OnClickListener() {
				@Override
				public void onClick(UserUpdateDialog dialog, View view) {
					ISCLOSE=true;
					close();
                	finish();
				}
			});
			updateDialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only case 4 creates mCommonWebView, so results are forwarded only while a web page is
		// shown.
		if (mCommonWebView != null) {
			mCommonWebView.onActivityResult(requestCode, resultCode, data);
		}
	}



    public void close() {
        //延迟关闭初始化弹窗并回调初始化成功
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The init dialog is dismissed only if it is still showing. The optional
                // completion listener then runs before the init listener receives INIT_SUCC.
                if (InitView.mSdkDialog.isShowing()) {
                    InitView.mSdkDialog.dismiss();
                }
				if (InitView.mOnLiuLianInitCompleteListener != null) {
					InitView.mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
				}
				YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");
            }
        }, 2000);
    }
}
