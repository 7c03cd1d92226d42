// Stand-in for the proxy host program (com.dcproxy): the host's open API (game activity and result callback).
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

public class JyslSDK {
    private static JyslSDK instance;

    private volatile Activity activity;
    private volatile ResultCallback resultCallback;

    /** The game's result callback (codes as the plug-in reports them, e.g. 1 init ok, 2 init fail, 7 logout, 9 paid, 11 pay failed). */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private JyslSDK() {
    }

    public static synchronized JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }
}
