/*
 * Drives start-up in three stages: a permission gate, the channel platform init, and the splash
 * dialog, whose InitView performs the SDK's own init. IPlatformSdk.isDelayInit decides whether the
 * platform init comes first or is chained after InitView completes. initPlatform stops at the
 * first missing permission and only opens the permission Activity. A non-delayed platform must
 * report INIT_SUCC before showSplash runs. Platform failures in either order go to YCFSdkManager's
 * init listener as INIT_FAIL, with the platform message appended.
 */
package com.quamenix.game.sdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.quamenix.game.sdk.view.InitView;
import com.quamenix.game.sdk.widget.SdkDialog;

/**
 * 初始化流程：权限 → 平台SDK（非延迟时先初始化）→ 闪屏与 SDK 初始化（InitView）→ 延迟时再初始化平台SDK
 */
public class PlatformInit {

    /**
     * 与 ActivityCheckApplyPermission 申请的权限相同
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Activity mActivity;
    private final QuameNixSdkSetting mSetting;
    private final IPlatformSdk mPlatformSdk;

    /**
     * Passed to InitView as its completion hook. showSplash may wrap the caller's listener in one
     * that first starts the delayed platform init.
     */
    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }

    public PlatformInit(Activity activity, QuameNixSdkSetting setting, IPlatformSdk platformSdk) {
        mActivity = activity;
        mSetting = setting;
        mPlatformSdk = platformSdk;
    }

    public void initPlatform(final OnLiuLianInitCompleteListener listener) {
        // 缺少权限：打开申请页，授权后经 YCFSdkManager.permissionListener 重新初始化
        for (String permission : PERMISSIONS) {
            // The check uses this process's own pid and uid, so it reads the app's own grants. A
            // single missing permission diverts the whole flow and returns.
            if (mActivity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                mActivity.startActivity(new Intent(mActivity, ActivityCheckApplyPermission.class));
                return;
            }
        }
        // A null platform SDK means there is no channel adapter, so the splash follows directly. A
        // delayed platform also goes straight to showSplash, which starts the platform init later.
        if (mPlatformSdk != null && !mPlatformSdk.isDelayInit()) {
            mPlatformSdk.initPlatformSdk(mActivity, mSetting, new PlatformCallBackListener() {
                @Override
                public void callBack(int code, String msg, boolean isFloatView) {
                    // Only INIT_SUCC continues to the splash. Codes other than INIT_SUCC and
                    // INIT_FAIL are ignored, which leaves init stalled with no callback.
                    if (code == PlatfromStatusCode.INIT_SUCC) {
                        showSplash(listener);
                    } else if (code == PlatfromStatusCode.INIT_FAIL) {
                        YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "平台SDK初始化失败 " + msg);
                    }
                }
            });
        } else {
            showSplash(listener);
        }
    }

    private void showSplash(final OnLiuLianInitCompleteListener listener) {
        OnLiuLianInitCompleteListener onComplete = listener;
        // The wrapper is used only when a platform exists and asks for delayed init. Otherwise the
        // caller's listener goes to InitView unchanged.
        if (mPlatformSdk != null && mPlatformSdk.isDelayInit()) {
            // 延迟初始化：SDK 自身初始化完成时再初始化平台SDK
            onComplete = new OnLiuLianInitCompleteListener() {
                @Override
                public void onLiuLianInitComplete() {
                    // The platform result is not awaited here: the caller's listener below runs
                    // right after this call, and only INIT_FAIL is reported afterwards.
                    mPlatformSdk.initPlatformSdk(mActivity, mSetting, new PlatformCallBackListener() {
                        @Override
                        public void callBack(int code, String msg, boolean isFloatView) {
                            if (code == PlatfromStatusCode.INIT_FAIL) {
                                YCFSdkManager.defaultSDK().getOnInitListener().callBack(YCFSDKStatusCode.INIT_FAIL, "平台SDK初始化失败 " + msg);
                            }
                        }
                    });
                    listener.onLiuLianInitComplete();
                }
            };
        }
        // The dialog and its InitView are built in every case. Only show() depends on
        // isSkipSplash, so skipping the splash hides the UI without skipping InitView's
        // construction.
        SdkDialog dialog = new SdkDialog(mActivity, UtilResources.getStyleId("quamenix_dialog_login"));
        dialog.setContentView(new InitView(mActivity, dialog, mSetting, onComplete).getMainView());
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can dismiss the dialog.
        dialog.setCancelable(false);
        if (mPlatformSdk == null || !mPlatformSdk.isSkipSplash()) {
            dialog.show();
        }
    }
}
