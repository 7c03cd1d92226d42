// Stand-in for the proxy host program (com.dcproxy): the host's platform config (a key/value map).
package com.dcproxy.framework.util;

import com.dcproxy.framework.funHttp.httputil.HttpContract;

import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    /** The host server's base address; setting it also sets HttpContract's addresses. */
    public static final String KEY_DC_SERVER_URL = "DC_SERVER_URL";

    private static PlatformConfig instance;

    private final ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>();

    private PlatformConfig() {
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String getData(String key, String def) {
        String value = key == null ? null : data.get(key);
        return value != null ? value : def;
    }

    /** Host side: a null value removes the key. */
    public void setData(String key, String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
        if (KEY_DC_SERVER_URL.equals(key)) {
            HttpContract.setServerUrl(value);
        }
    }
}
