// STAND-IN: not the real com.kyzh.sdk2 channel SDK (an outside sign-in and billing service).
// A plain local replacement so the channel adapter (DuoyouImpl) compiles and runs in tests:
// no network, no screens; every answer is given at once on the calling thread.
package com.kyzh.sdk2.init;

import android.app.Activity;
import android.text.TextUtils;

import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * init succeeds when appId is non-empty; startLogin answers success(token, uid) with an account it
 * makes; startPay answers error("未支付") unless a test called setPaidForTest(true); pushRoleInfo
 * and logOut answer success(); the listeners and the last order and role are kept.
 */
public class KyzhLib {

    private static boolean initialized;
    private static int accountSeq = 10000;
    private static String uid;
    private static String token;
    private static boolean paidForTest;
    private static LogoutListener changeAmountListener;
    private static GuestLoginListener logoffListener;
    private static Map<String, String> lastOrder;
    private static Map<String, String> lastRole;

    public static void init(Activity activity, String appId, String loginKey, String payKey,
                            boolean landscape, boolean debug, InitListener listener) {
        initialized = !TextUtils.isEmpty(appId);
        if (initialized) {
            listener.success();
        } else {
            listener.error();
        }
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAmountListener = listener;
    }

    public static void LogoffAmount(GuestLoginListener listener) {
        logoffListener = listener;
    }

    /** success(code = token, msg = uid) with a new account; error when init has not succeeded. */
    public static void startLogin(AccountListener listener) {
        if (!initialized) {
            listener.error("未初始化");
            return;
        }
        accountSeq++;
        uid = String.valueOf(accountSeq);
        token = UUID.randomUUID().toString().replace("-", "");
        listener.success(token, uid);
    }

    public static void logOut(LogoutListener listener) {
        uid = null;
        token = null;
        listener.success();
    }

    public static void startPay(Activity activity, String cpOrderId, String serverId, String amount,
                                String charid, String extinfo, PayListener listener) {
        Map<String, String> order = new HashMap<>();
        order.put("cpOrderId", cpOrderId);
        order.put("serverId", serverId);
        order.put("amount", amount);
        order.put("charid", charid);
        order.put("extinfo", extinfo);
        lastOrder = order;
        if (paidForTest) {
            listener.success("{\"cpOrderId\":\"" + cpOrderId + "\",\"amount\":\"" + amount + "\"}");
        } else {
            listener.error("未支付");
        }
    }

    public static void pushRoleInfo(String roleName, String charId, String level, String power,
                                    String serverId, String serverName, GuestLoginListener listener) {
        Map<String, String> role = new HashMap<>();
        role.put("role_name", roleName);
        role.put("charId", charId);
        role.put("level", level);
        role.put("power", power);
        role.put("serverid", serverId);
        role.put("servername", serverName);
        lastRole = role;
        listener.success();
    }

    // ---- for tests (not part of the real SDK) ----

    /** true: startPay answers success; false (default): error("未支付"). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getUid() {
        return uid;
    }

    public static String getToken() {
        return token;
    }

    public static Map<String, String> getLastOrder() {
        return lastOrder;
    }

    public static Map<String, String> getLastRole() {
        return lastRole;
    }

    /** Back to the state before any call. */
    public static void resetForTest() {
        initialized = false;
        uid = null;
        token = null;
        paidForTest = false;
        changeAmountListener = null;
        logoffListener = null;
        lastOrder = null;
        lastRole = null;
    }
}
