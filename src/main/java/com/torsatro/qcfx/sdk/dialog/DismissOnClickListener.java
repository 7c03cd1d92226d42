/*
 * Dialog button listener that dismisses whichever dialog was clicked, whatever button fired it.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {
    public DismissOnClickListener(DialogHelper dialogHelper) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
