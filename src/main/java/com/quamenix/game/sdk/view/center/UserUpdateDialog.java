/*
 * Update prompt that shows a new version name and its notes, and cannot be dismissed by back press
 * or outside touch. The update button leads to the download dialog. It goes through
 * UserUpdateNowDialog first, for a data-use warning, unless the network state check matches
 * "WIFI". A strong update, marked by is_strong_update "2", hides the close button, so updating is
 * the only way forward.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.widget.SdkDialog;

public class UserUpdateDialog extends SdkDialog {

	private View mMainRootView;
	private Activity mActivity;
	private String url;
	private String is_strong_update;
	private String package_size;
	private String remark;
	private String version_name;

	private ImageView youcifangsCancelBtn;
	private TextView quamenixNewversionTxt;
	private TextView quamenixVersioninfoTxt;
	private Button youcifangsUpdateBtn;

	public UserUpdateDialog( Activity activity, String url, String is_strong_update,String package_size,String remark,String version_name) {
		super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
		this.url = url;
		this.is_strong_update=is_strong_update;
		this.package_size=package_size;
		this.remark=remark;
		this.version_name=version_name;
		mActivity = activity;
		initViews();
	}

	public void initViews() {

		mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("quamenix_user_update"), null);
		setContentView(mMainRootView);

		youcifangsCancelBtn = (ImageView)findViewById(UtilResources.getId("youcifangs_cancel_btn"));
		quamenixNewversionTxt = (TextView) findViewById(UtilResources.getId("quamenix_newversion_txt"));
		youcifangsUpdateBtn = (Button)findViewById(UtilResources.getId("youcifangs_update_btn"));
		quamenixVersioninfoTxt  = (TextView) findViewById(UtilResources.getId("quamenix_versioninfo_txt"));


		// With both cancel paths off, the dialog closes only through cancel() in a button handler.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		quamenixNewversionTxt.setText(version_name);
		quamenixVersioninfoTxt.setText(remark);
		
		if(is_strong_update.equals("2")){
			youcifangsCancelBtn.setVisibility(View.GONE);
		}
		
		youcifangsUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null url shows a toast and leaves the dialog open; otherwise this dialog is
				// cancelled before the next one is shown.
				if(url!=null){
					if(Utils.getInstance().getNetworkState(mActivity)=="WIFI"){
						cancel();
						new UserDownloadDialog(mActivity, url).show();
					}else {
					     cancel();
						 new UserUpdateNowDialog(mActivity, url,package_size).show();
					}
				}else{
					 Toast.makeText(mActivity, "未获取到下载链接", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	/**
	 * The close button has no handler until this is called. With a null listener a click does
	 * nothing, not even cancel. Returns this so it can be chained after the constructor.
	 */
	public UserUpdateDialog setCloseButtonClickListener(final OnClickListener closeButtonClickListener) {
		youcifangsCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (closeButtonClickListener != null) {
					cancel();
					closeButtonClickListener.onClick(UserUpdateDialog.this, view);
				}
			}
		});
		return this;
	}

	public interface OnClickListener {
		void onClick(UserUpdateDialog dialog, View view);
	}

}
