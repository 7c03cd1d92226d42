/*
 * Checks a set of runtime permissions for the running app. If any are missing, it shows a
 * non-cancellable explanation dialog whose confirm button requests only the missing ones. The
 * listener is kept in a static field, so the result the Activity forwards to
 * onRequestPermissionsResult can still reach it. Each call that finds permissions missing replaces
 * the earlier listener. When nothing is missing, onPermissionGranted fires at once and no dialog
 * is built.
 */
package com.quamenix.game.sdk.util.permissiondispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查与申请：缺少权限时先弹说明框，确定后申请；结果由 Activity 交回 onRequestPermissionsResult
 */
public class CheckApplyPermissionUtils {

    /**
     * Tags the request so onRequestPermissionsResult ignores results from other permission
     * requests the Activity makes.
     */
    private static final int REQUEST_CODE = 0x5170;

    /**
     * Set only when a dialog is shown and never cleared, so a later matching result reuses
     * whichever listener was stored last.
     */
    private static PermissionListener sListener;

    public interface PermissionListener {
        void onPermissionGranted(Activity activity);

        void onPermissionDialog(Dialog permissionDialog);
    }

    public static void checkAndPermission(final Activity activity, String[] permissions, String explanation,
                                          PermissionListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Uses this process's pid and uid, so the answer is about the app itself.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted(activity);
            return;
        }
        sListener = listener;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(explanation)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Below API 23 the confirm button only closes the dialog, and no request
                        // or callback follows.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                        }
                    }
                })
                .create();
        // The caller receives the dialog before show(), so it can adjust or track it.
        listener.onPermissionDialog(dialog);
        dialog.show();
    }

    /**
     * Activity 的权限结果交到这里：全部允许时回调 onPermissionGranted 并返回 true；否则返回 false（由 Activity 处理拒绝）
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Empty results, as when the request is interrupted, count as not granted.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return false;
        }
        // A single denial makes the whole result false, and the listener is not told.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (sListener != null) {
            sListener.onPermissionGranted(activity);
        }
        return true;
    }
}
