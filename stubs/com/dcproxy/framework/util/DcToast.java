// Stand-in for the proxy host program (com.dcproxy): the host's toast helper.
package com.dcproxy.framework.util;

import android.content.Context;
import android.widget.Toast;

public class DcToast {

    private DcToast() {
    }

    /** Call on the main thread. A null context shows nothing. */
    public static void showMessage(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
