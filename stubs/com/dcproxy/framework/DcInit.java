// Stand-in for the proxy host program (com.dcproxy): the host's init entry, which hands over to the plug-in.
package com.dcproxy.framework;

import com.prilelor.yonhui.ProxyPluginSDK;

public class DcInit {
    private static DcInit instance;

    private DcInit() {
    }

    public static synchronized DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    /** The host's init: starts the plug-in's channel SDK. */
    public void beginInit() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
