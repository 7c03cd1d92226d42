package com.torsatro.qcfx.sdk.dialog;

import android.content.DialogInterface;

public class ExitAppClickListener implements DialogInterface.OnClickListener {
    public ExitAppClickListener(DialogHelper dialogHelper) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        System.exit(0);
        dialogInterface.dismiss();
    }
}
