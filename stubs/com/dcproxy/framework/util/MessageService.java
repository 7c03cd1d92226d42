// Stand-in for the proxy host program (com.dcproxy): the host's message service; here it only logs.
package com.dcproxy.framework.util;

import android.content.Context;

public class MessageService {

    private MessageService() {
    }

    public static void getConnet(Context context) {
        DcLogUtil.d("MessageService", "getConnet (stand-in: no message service)");
    }
}
