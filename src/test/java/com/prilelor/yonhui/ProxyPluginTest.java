/*
 * Drives ProxyPluginSDK end to end under Robolectric against a local StandInServer, covering init,
 * login through the SDK's own screen, payment, role reports, logout, back press and lifecycle
 * forwarding. setUp resets the static config and login state before each test. Each test then
 * checks the results recorded by the JyslSDK callback as "code data" strings, together with what
 * the server received. Background work is awaited with waitFor on a condition.
 */
package com.prilelor.yonhui;

import static com.dcproxy.framework.PrileLorConfig.*;
import static com.quamenix.game.sdk.SdkTestSupport.*;
import static com.sboran.game.common.util.UtilResources.getId;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;
import com.dcproxy.framework.*;
import com.dcproxy.framework.bean.*;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.platform.*;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.game.sdk.view.pay.PayWebView;
import com.quamenix.standin.StandInServer;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginTest {
    /**
     * Expected data part of init reports; its ids match JYSL_GAMEID, JYSL_PARTNERID,
     * JYSL_CHANNEL_ID and JYSL_GAME_PKG set in setUp.
     */
    private static final String INFO = "{\"game_id\":\"7\",\"partner_id\":\"8\",\"channel_id\":\"9\",\"game_pkg\":\"com.demo\"}";
    private StandInServer server, host;
    private Activity game;
    private String uid;
    private final List<String> results = new ArrayList<>();
    private final PlatformConfig cfg = PlatformConfig.getInstance();
    private final PrileLorConfig pc = PrileLorConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = start(true);
        // The returned uid is what the login and order assertions compare against.
        uid = server.addUser("player01", "secret1");
        game = gameActivity();
        cfg.setData("appId", APPID);
        cfg.setData("appKey", APPKEY);
        cfg.setData("DC_SERVER_URL", server.getBaseUrl());
        cfg.setData("JYSL_GAME_PKG", "com.demo");
        // A null Game_Type makes logout start the login screen again;
        // sdkLogoutReports7AndLogsInAgainInH5 then sets "native" to show it no longer does.
        cfg.setData("Game_Type", null);
        JYSL_GAMEID = "7"; JYSL_PARTNERID = "8"; JYSL_CHANNEL_ID = "9";
        // Statics outlive a single test, so login state and the plugin singleton are cleared here
        // to keep the tests independent.
        sUid = sToken = sUserName = null;
        pc.setIsLogin(false); pc.setIsInit(false);
        YCFSdkManager.payData = null;
        setField(ProxyPluginSDK.class, null, "instance", null);
        JyslSDK.getInstance().setActivity(game);
        // Each result is stored as "code data", for example "1 " followed by INFO after a finished
        // init.
        JyslSDK.getInstance().setResultCallback((code, data) -> results.add(code + " " + data));
    }

    @After
    public void tearDown() {
        server.stop();
        // host is created only in refusedVerifyLogsInAgain.
        if (host != null) host.stop();
    }

    @Test
    public void beginInitReports1() throws Exception {
        init();
        assertEquals(List.of("1 " + INFO), results);
        assertTrue(pc.isInit());
        assertEquals(APPID, server.lastParams("/init").get("appid"));
    }

    @Test
    public void failedInitReports2() throws Exception {
        cfg.setData("appKey", "wrong");
        // Init is marked done beforehand to show that a failed init, caused by the wrong appKey,
        // clears the flag and reports 2.
        pc.setIsInit(true);
        init();
        assertEquals(List.of("2 " + INFO), results);
        assertFalse(pc.isInit());
    }

    @Test
    public void loginVerifiesTokenAndStoresAccount() throws Exception {
        init();
        login(pc::isLogin);
        // The token is read from what the server received, so the check ties the stored account to
        // the verified login.
        String token = server.lastParams("/proxy/auth_login").get("yh_token");
        assertEquals(uid + " " + token + " player01", sUid + " " + sToken + " " + sUserName);
        assertNotNull(YCFSdkManager.defaultSDK().getOnAuthenticationListener());
        assertEquals(true, get(YCFSdkManager.defaultSDK(), "isUserShowFloatingView"));
    }

    @Test
    public void refusedVerifyLogsInAgain() throws Exception {
        host = StandInServer.start(0); // knows no SDK token
        cfg.setData("DC_SERVER_URL", host.getBaseUrl());
        init();
        // Verification is refused, so the SDK's screen is started again with KEY_POSITION 1 and
        // the plugin stays logged out.
        login(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("KEY_POSITION", 0));
        assertFalse(pc.isLogin());
    }

    @Test
    public void localpayOrdersAndPaidPageReports9() throws Exception {
        init();
        login(pc::isLogin);
        DcPayParam param = pay();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Builds the page the pay request started and calls paySuccess on its bridge as the
        // cashier would; this must report 9 and finish the page.
        Activity page = Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((PayWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getPayJsInterface().paySuccess();
        assertEquals(List.of("1 " + INFO, "9 {\"msg\":\"支付成功\"}"), results);
        assertTrue(page.isFinishing());
        assertEquals(uid, server.proxyOrders().get(0).get("uid"));
        // The plugin's order id reaches /game/init as extInfo.
        assertEquals(param.getOrderID(), server.lastParams("/game/init").get("extInfo"));
    }

    @Test
    public void payTypes2And3StopAndRefusedPayReports11() throws Exception {
        init();
        login(pc::isLogin);
        // Pay type 2 stops after ordering: the order id gets set but no SDK pay data is kept.
        server.setProxyPayType(2);
        DcPayParam p = pay();
        waitFor(() -> p.getOrderID() != null);
        assertNull(YCFSdkManager.payData);
        server.setProxyPayType(1);
        UserCookies.getInstance(game).clearUserInfo(); // SDK pay: 222, not logged in
        pay();
        // Only the refused SDK pay adds a result, so two entries means init plus the 11.
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("1 " + INFO, "11 {\"msg\":\"支付失败\"}"), results);
    }

    @Test
    public void roleReportsCarryUploadTypeAndCreateTime() throws Exception {
        init();
        onEnterRoleInfo = onCreateRoleInfo = role("1700000000");
        onLevelUpRoleInfo = role("");
        ProxyPluginSDK p = ProxyPluginSDK.getInstance();
        p.enterGame();
        waitFor(() -> server.roles().size() == 1);
        p.createRole();
        waitFor(() -> server.roles().size() == 2);
        p.roleUpLevel();
        waitFor(() -> server.roles().size() == 3);
        // Upload types 2, 3 and 4 follow enterGame, createRole and roleUpLevel. A create time of
        // 1700000000 arrives as 1700000000000, and the empty one arrives as 0.
        assertEquals(List.of("2 1700000000000", "3 1700000000000", "4 0"), server.roles().stream()
                .map(r -> r.get("uploadType") + " " + r.get("roleCTime")).collect(Collectors.toList()));
    }

    @Test
    public void sdkLogoutReports7AndLogsInAgainInH5() throws Exception {
        init();
        login(pc::isLogin);
        YCFSdkManager.defaultSDK().logout();
        // Logout reports 7 with null data.
        assertEquals(List.of("1 " + INFO, "7 null"), results);
        assertFalse(pc.isLogin());
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("KEY_POSITION", 0));
        cfg.setData("Game_Type", "native");
        YCFSdkManager.defaultSDK().logout();
        // With Game_Type "native", the second logout starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backPressAsksThenConfirmFinishes() throws Exception {
        init();
        ProxyPluginSDK p = ProxyPluginSDK.getInstance();
        // true means the back press is consumed. Cancel only closes the dialog, while confirm
        // finishes the activity and kills the process.
        assertTrue(p.onBackPressed());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || game.isFinishing());
        p.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleForwardsOnlyWithStoredActivity() throws Exception {
        List<String> seen = new ArrayList<>();
        IPlatformSdkLifecycle life = proxy(IPlatformSdkLifecycle.class, (o, m, a) -> {
            // Records the method name only when the first argument is the game activity; calls
            // made with any other activity are recorded as "other".
            seen.add(a[0] == game ? m.getName() : "other");
            return null;
        });
        // Every IPlatformSdk call returns the lifecycle proxy, so whatever getter the manager uses
        // reaches life.
        setField(YCFSdkManager.class, YCFSdkManager.defaultSDK(), "mPlatformSdk", proxy(IPlatformSdk.class, (o, m, a) -> life));
        ProxyPluginSDK p = ProxyPluginSDK.getInstance();
        p.onResume();
        // Before onCreate nothing is forwarded. After it, onResume reaches the platform with game,
        // and onCreate itself adds no entry.
        assertEquals(List.of(), seen);
        p.onCreate(null);
        p.onResume();
        assertEquals(List.of("onResume"), seen);
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the tasks the click posted on the main looper before the assertions look at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() throws Exception {
        DcInit.getInstance().beginInit();
        // Init reports asynchronously; the first result marks it done.
        waitFor(() -> !results.isEmpty());
    }

    /** Types the account on the SDK login screen, presses enter. */
    private void login(BooleanSupplier until) throws Exception {
        ProxyPluginSDK.getInstance().login();
        // Starts the SDK login activity so that its login dialog exists.
        Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(getId("youcifangs_edit_account"))).setText("player01");
        ((EditText) d.findViewById(getId("edit_password"))).setText("secret1");
        // Enter submits the account typed above; until tells when the login flow has settled.
        d.findViewById(getId("youcifangs_btn_enterGame")).performClick();
        waitFor(until);
    }

    private DcPayParam pay() {
        DcPayParam p = new DcPayParam();
        p.setPrice(6f);
        p.setRoleId("r1");
        ProxyPluginSDK.getInstance().localpay(p);
        return p;
    }

    private static DcRoleParam role(String createTime) {
        DcRoleParam r = new DcRoleParam();
        r.setRoleId("r1");
        // The create time is passed as given; roleReportsCarryUploadTypeAndCreateTime shows how it
        // arrives.
        r.setRoleCreateTime(createTime);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        // A JDK dynamic proxy implementing only type, with h handling every call.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
