/*
 * Warns that the download will use mobile data of the given package size and forces a choice:
 * continue to UserDownloadDialog, or exit. Back press and outside touch are disabled, so the user
 * must pick one of the two buttons.
 */
package com.quamenix.game.sdk.view.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.widget.SdkDialog;

public class UserUpdateNowDialog extends SdkDialog {

	private View mMainRootView;
	private Activity mActivity;
	private String url;
	private  String package_size;
	private TextView youcifangsUpdateTxt;
	private Button youcifangsExitBtn;
	private Button youcifangsUpdatenowBtn;

	public UserUpdateNowDialog( Activity activity, String url,String package_size) {
		super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
		this.url = url;
		this.package_size=package_size;
		mActivity = activity;
		initViews();
	}

	@SuppressLint("SetTextI18n") public void initViews() {

		mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("quamenix_user_updatenow"), null);
		setContentView(mMainRootView);

	youcifangsUpdateTxt = (TextView)findViewById(UtilResources.getId("youcifangs_update_txt"));
	youcifangsExitBtn = (Button)findViewById(UtilResources.getId("youcifangs_exit_btn"));
	youcifangsUpdatenowBtn  = (Button) findViewById(UtilResources.getId("youcifangs_updatenow_btn"));

		
		// The package size string is joined into the message unchanged.
		youcifangsUpdateTxt.setText("您正在使用非WIFI网络，当前为下载需要"+package_size+"流量是否继续？");

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		
		youcifangsUpdatenowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is cancelled before the download dialog is shown, so only one dialog
				// stays open.
				cancel();
				new UserDownloadDialog(mActivity, url).show();
			}
		});
		
		youcifangsExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit ends the whole app process with status 0 rather than just closing the
				// dialog.
				System.exit(0);
			}
		});

	}

	public interface OnClickListener {
		void onClick(UserUpdateNowDialog dialog, View view);
	}

}
