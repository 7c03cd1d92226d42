// Stand-in for the proxy host program (com.dcproxy): the host's public plug-in hub; keeps the login data.
package com.dcproxy.framework.plugin;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static DcPublicPlugin instance;

    private volatile JSONObject loginData;

    private DcPublicPlugin() {
    }

    public static synchronized DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        this.loginData = data;
    }
}
