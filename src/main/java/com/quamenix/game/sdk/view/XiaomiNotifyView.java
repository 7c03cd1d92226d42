/*
 * Builds the notice view that InitView puts into its dialog after a successful init on devices
 * matching its manufacturer check. The close image is the only control wired up; clicking it
 * dismisses the dialog and, through the InitView passed in, triggers the delayed success report
 * when init has not failed.
 */
package com.quamenix.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.widget.SdkDialog;

public class XiaomiNotifyView {
	
	private Context context;
	private SdkDialog dialog;
	/**
	 * Held only so the click handler can call isInitFail and close.
	 */
	private InitView initView;
	
	private View convertMainView;
	
	private ImageView imgClose;
	
	public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {
		this.context = context;
		this.dialog = dialog;
		this.initView = initView;
		init();
	}
	
	private void init() {
		convertMainView = View.inflate(context,  UtilResources.getLayoutId("quamenix_xiaomi_notify"), null);
		
		imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("quamenix_notify_close"));
		
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes the notice dialog, then, unless init failed, initView.close() reports
				// success after its 2 s delay.
				dialog.dismiss();
				if (!initView.isInitFail()) {
					initView.close();
				}
			}
		});
		
	}
	
	public View getMainView() {
		return convertMainView;
	}

}
