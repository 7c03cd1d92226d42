/*
 * Dialog button listener that ends the whole process with exit status 0, whichever button is
 * pressed.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.content.DialogInterface;

public class ExitAppClickListener implements DialogInterface.OnClickListener {
    public ExitAppClickListener(DialogHelper dialogHelper) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        System.exit(0);
        dialogInterface.dismiss();
    }
}
