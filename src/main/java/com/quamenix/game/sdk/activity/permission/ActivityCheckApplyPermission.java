/*
 * Activity that asks for storage and phone-state permissions as soon as it is created.
 * CheckApplyPermissionUtils makes the check and the request; when all are granted, its listener
 * passes this activity to YCFSdkManager's permissionListener. If a request result comes back
 * refused, a non-cancellable FloatingDialog is shown whose settings action opens this app's
 * details page in system settings. Once that dialog exists, each onResume checks again, so
 * granting in settings and returning lets setup go on. Every key press is consumed, and the volume
 * keys are handled by hand.
 */
package com.quamenix.game.sdk.activity.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;
import com.quamenix.game.sdk.widget.floating.FloatingDialog;

public class ActivityCheckApplyPermission extends Activity {


    private FloatingDialog suspensionWindowPermissionFloatingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkSelfPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 全部允许时由 CheckApplyPermissionUtils 回调 onPermissionGranted；被拒绝时引导去设置页
        if (!CheckApplyPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            applySuspensionWindowPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the settings page the dialog opened: check again, so a grant there goes on with init.
        if (suspensionWindowPermissionFloatingDialog != null) {
            checkSelfPermission();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every path returns true, so no key reaches the default handling. Back therefore does
        // nothing and cannot leave this activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                Log.d("LogUtils", "音量加");
                AudioManager mAudioManager_add;
                mAudioManager_add = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Volume is changed here because the consumed events would not adjust it
                // otherwise. FLAG_SHOW_UI shows the system volume bar.
                mAudioManager_add.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.d("LogUtils", "音量减");
                AudioManager mAudioManager_down;
                mAudioManager_down = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager_down.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:  //按下 back 按钮
                return true;

        }

        return true;
    }




    /**
     * 权限申请
     */
    private void checkSelfPermission() {
        Log.d("checkSelfPermission", "调用方法 -> onPermissionGranted()--");
        // The explanation text names the two groups, storage and phone information, and is handed
        // to checkAndPermission together with them.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        String explanation = "1.读写外部存储的权限\n2.获取手机信息权限";
        CheckApplyPermissionUtils.checkAndPermission(this, permissions, explanation, new CheckApplyPermissionUtils.PermissionListener() {
            @Override
            public void onPermissionGranted(Activity activity) {
                // permissionListener is read from the SDK singleton only at grant time, so it must
                // be set before permissions are granted.
                YCFSdkManager.defaultSDK().permissionListener.onPermissionGranted(activity);
            }

            @Override
            public void onPermissionDialog(Dialog dialog) {

            }
        });
    }


    /**
     * 申请悬浮窗权限
     */
    private void applySuspensionWindowPermission() {
        // The dialog is built only once and then reused. Its being non-null is also what tells
        // onResume to check permissions again.
        if (suspensionWindowPermissionFloatingDialog == null) {
            suspensionWindowPermissionFloatingDialog = new FloatingDialog(this, new FloatingDialog.OnFloatingDialogListener() {
                @Override
                public void floatingSettingType(int type) {
                    switch (type) {
                        // Type 2 is the only action handled; any other type does nothing.
                        case 2:
                            //打开应用详情设置页
                            Intent intent = new Intent();
                            // NEW_TASK lets the settings page start in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // From API 9 on, the standard app details action with a package URI is
                            // used. The older branch instead addresses the settings class by name
                            // and passes the package as an extra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            // With cancelling off and the cancel button hidden, neither back nor that button can
            // close the dialog.
            suspensionWindowPermissionFloatingDialog.setCancelable(false);// 设置Dialog不可取消
            suspensionWindowPermissionFloatingDialog.getBtnCancel().setVisibility(View.GONE);
        }
        suspensionWindowPermissionFloatingDialog.show();
    }





}
