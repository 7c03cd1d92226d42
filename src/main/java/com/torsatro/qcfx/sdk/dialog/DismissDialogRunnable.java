/*
 * Posted task that closes the given dialog fragment with dismissAllowingStateLoss, which does not
 * throw when the activity has already saved its state.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.DialogFragment;

public class DismissDialogRunnable implements Runnable {

    public final DialogFragment dialogFragment;

    public DismissDialogRunnable(DialogHelper dialogHelper, DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void run() {
        this.dialogFragment.dismissAllowingStateLoss();
    }
}
