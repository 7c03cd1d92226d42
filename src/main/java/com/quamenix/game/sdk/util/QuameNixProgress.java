/*
 * Holds one lazily built ProgressDialog per Activity. getInstance looks up or creates the holder
 * in a WeakHashMap keyed by the Activity, so an entry can be dropped once nothing else references
 * that Activity. Utils.showProgress opens the dialog, and SdkAsyncHttpProgressBarResponseHandler
 * closes it through the same holder.
 */
package com.quamenix.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个 Activity 一个加载框
 */
public class QuameNixProgress {

    private static final Map<Activity, QuameNixProgress> sInstances = new WeakHashMap<>();

    private final Activity mActivity;
    private ProgressDialog mDialog;

    private QuameNixProgress(Activity activity) {
        mActivity = activity;
    }

    /**
     * synchronized guards the static WeakHashMap, which is not thread-safe by itself. Repeated
     * calls with the same Activity return the same holder.
     */
    public static synchronized QuameNixProgress getInstance(Activity activity) {
        QuameNixProgress progress = sInstances.get(activity);
        if (progress == null) {
            progress = new QuameNixProgress(activity);
            sInstances.put(activity, progress);
        }
        return progress;
    }

    public void showProgress(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(msg);
        // Calling this again while the dialog is showing only replaces the message.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dissmissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
