// Stand-in for the proxy host program (com.dcproxy): the host server's addresses.
package com.dcproxy.framework.funHttp.httputil;

/**
 * Addresses on the host's server. The base comes from the setting PlatformConfig "DC_SERVER_URL"
 * (PlatformConfig.setData of that key calls setServerUrl). Empty until set, so nothing is reached.
 */
public class HttpContract {
    public static final String PATH_AUTHLOGIN = "/proxy/auth_login";
    public static final String PATH_ORDER = "/proxy/order";

    public static String SDK_AUTHLOGIN = PATH_AUTHLOGIN;
    public static String SDK_ORDER = PATH_ORDER;

    private HttpContract() {
    }

    /** base e.g. "http://127.0.0.1:18080" (a trailing '/' is dropped). */
    public static void setServerUrl(String base) {
        String b = base == null ? "" : base.trim();
        while (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        SDK_AUTHLOGIN = b + PATH_AUTHLOGIN;
        SDK_ORDER = b + PATH_ORDER;
    }
}
