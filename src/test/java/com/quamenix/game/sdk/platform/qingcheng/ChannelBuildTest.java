/*
 * Robolectric tests of the SDK with the channel's platform SDK kept, under ChannelApplication,
 * which must set up the SdkContext framework before any test code runs. The tests drive
 * YCFSdkManager through init, login, logout, channel pay, official cashier pay, role reporting,
 * exit and lifecycle calls. They check the callbacks recorded by Calls against the state left in
 * KyzhLib, SdkContext, SlidePanel and the local server. KyzhLib, SlidePanel, SdkContext and
 * GameSdkFrameEntrance hold static state, so setUp and tearDown clear it to keep each test
 * independent.
 */
package com.quamenix.game.sdk.platform.qingcheng;

import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.kyzh.sdk2.init.KyzhLib;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.PayData;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.standin.StandInServer;
import com.sboran.game.common.util.UtilResources;
import com.torsatro.gamesdk.channel.DuoyouImpl;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.device.SlidePanel;
import com.torsatro.qcfx.sdk.dialog.SdkContext;
import com.torsatro.qcfx.sdk.payment.bridge.PaymentJsBridge;
import com.torsatro.qcfx.sdk.startup.StartupManager;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric creates ChannelApplication for each test, and assertFramework checks what it built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelApplication.class)
public class ChannelBuildTest {

    private StandInServer server;
    private Activity game;
    private YCFSdkManager sdk;

    @Before
    public void setUp() throws Exception {
        // Passing false keeps the platform SDK meta-data entry, so the SDK runs through the
        // channel. The manager and pay singletons are still cleared.
        server = start(false);
        server.setPayMode(2);
        KyzhLib.resetForTest();
        // The panel is static and would otherwise carry the previous test's attach and visibility
        // state.
        setField(SlidePanel.class, null, "panel", null);
        game = gameActivity();
        sdk = YCFSdkManager.defaultSDK();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // These singletons outlive the test instance, so they are cleared along with the server
        // and KyzhLib.
        setField(SdkContext.class, null, "instance", null);
        setField(GameSdkFrameEntrance.class, null, "instance", null);
        KyzhLib.resetForTest();
    }

    /**
     * Expects a framework context built around the application, with the test game id, a
     * DuoyouImpl channel and the zhiquyouxi1 platform.
     */
    private static void assertFramework() {
        SdkContext c = SdkContext.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), c.context);
        assertEquals("10001", c.config.gameId);
        assertTrue(c.channel instanceof DuoyouImpl);
        assertEquals("zhiquyouxi1", c.sdkPlatform);
    }


    @Test
    public void channelApplicationStartsFrameworkThenInit101() throws Exception {
        // Checked before any SDK call, so the application alone must have created the framework.
        assertFramework();
        assertSame(RuntimeEnvironment.getApplication(), UtilResources.getContext());
        assertEquals(List.of("101 游戏SDK初始化成功"), init(game).list);
        assertTrue(KyzhLib.isInitialized());
        assertEquals("qingchengwangluo", sdk.getPlatformName());
        assertEquals("qingchengwangluo", YCFSdkManager.getChannel());
        // The channel code must also reach the server as a parameter of the /init request.
        assertEquals("qingchengwangluo", server.lastParams("/init").get("channelCode"));
        assertEquals(2, sdk.getBoRanSdkSetting().getLockLoginChannelStatus());
    }

    @Test
    public void refusedChannelInit103ThenLogin211() throws Exception {
        // Removing the app_id meta-data makes the channel's init fail. The test expects 103 from
        // init, 211 from a later login, and no account stored.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("app_id");
        assertEquals("103 平台SDK初始化失败 failed", init(game).list.get(0));
        assertFalse(KyzhLib.isInitialized());
        Calls login = new Calls();
        sdk.login(game, login);
        assertEquals(List.of("211 登录失败"), login.list);
        assertNull(SdkContext.getInstance().account);
    }

    private Calls loggedIn() throws Exception {
        init(game);
        Calls login = new Calls();
        sdk.login(game, login);
        // Runs main-looper tasks due now without moving the clock, so login callbacks posted there
        // are delivered.
        idle(0);
        return login;
    }

    private static void idle(int s) {
        // Advances the main-looper clock by s seconds and runs every task due within it. Zero runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void initAfterOnDestroyFindsTheChannelAgain() throws Exception {
        init(game);
        // After onDestroy, a new activity and a fresh manager must still find the channel, since
        // login again reports 210.
        sdk.onDestroy(game);
        game = gameActivity();
        sdk = YCFSdkManager.defaultSDK();
        Calls login = loggedIn();
        // The login message is JSON whose only field is the uid KyzhLib handed out.
        assertEquals(List.of("210 {\"uid\":\"" + KyzhLib.getUid() + "\"}"), login.list);
    }

    @Test
    public void loginReports210AndPanelSlidesToEdge() throws Exception {
        Calls login = loggedIn();
        assertEquals(List.of("210 {\"uid\":\"" + KyzhLib.getUid() + "\"}"), login.list);
        assertEquals(KyzhLib.getToken(), SdkContext.getInstance().account.getToken());
        // The uid is also stored in UserCookies for the game activity's context.
        assertEquals(KyzhLib.getUid(), UserCookies.getInstance(game).getUid());
        SlidePanel p = SlidePanel.getPanel();
        assertTrue(p.showing && p.floatView.isAttachedToWindow());
        // After five seconds of looper time the panel's full icon is hidden and the edge icon
        // shown.
        idle(5);
        assertEquals(View.GONE, p.iconView.getVisibility());
        assertEquals(View.VISIBLE, p.edgeIconView.getVisibility());
    }

    @Test
    public void logoutReports215AndResetsPanel() throws Exception {
        loggedIn();
        Calls out = new Calls();
        sdk.setOnLogoutListener(out);
        sdk.logout();
        idle(0);
        // Logout is expected to produce two 215 callbacks in this order, clear the account, and
        // hide and detach the panel.
        assertEquals(List.of("215 注销成功", "215 注销"), out.list);
        assertNull(SdkContext.getInstance().account);
        SlidePanel p = SlidePanel.getPanel();
        assertFalse(p.showing || p.floatView.isAttachedToWindow());
    }

    private static PayData payData() {
        PayData d = new PayData();
        // The channel receives this money as amount "648", that is 6.48 in hundredths.
        d.setMoney(6.48f);
        d.setProductName("钻石");
        d.setProductDec("60钻石");
        d.setProductId("p1");
        d.setExtInfo("ext");
        d.setServerId("s1");
        d.setServerName("一区");
        d.setRoleId("r1");
        d.setRoleName("勇者");
        return d;
    }

    @Test
    public void channelPayUnpaid222Paid223() throws Exception {
        loggedIn();
        Calls pay = new Calls();
        sdk.pay(game, payData(), pay);
        waitFor(() -> !pay.list.isEmpty());
        // The pay request to /game/init names the channel's pay way code.
        assertEquals("qingchengwangluo_sdk", server.lastParams("/game/init").get("payWayCode"));
        // The order handed to KyzhLib uses the server's orderNum as cpOrderId, the server and role
        // ids, and the ext info.
        assertEquals(Map.of("cpOrderId", server.orders().get(0).get("orderNum"), "serverId", "s1", "amount", "648",
                "charid", "r1", "extinfo", "ext"), KyzhLib.getLastOrder());
        // While unpaid, the first pay reports 222. Marking KyzhLib as paid and zeroing the click
        // time lets a second pay report 223.
        KyzhLib.setPaidForTest(true);
        setField(YCFSdkManager.class, sdk, "mLastPayClickTime", 0L);
        sdk.pay(game, payData(), pay);
        waitFor(() -> pay.list.size() == 2);
        assertEquals(List.of("222 支付失败", "223 支付成功"), pay.list);
    }

    @Test
    public void officialCashierWithJsBridge() throws Exception {
        loggedIn();
        // With a cashier URL set, pay is expected to show PaymentFragment under the tag
        // qcfx_payment instead of handing the order to KyzhLib.
        SdkContext.getInstance().config.cashierUrl = server.getBaseUrl() + "/page/cashier";
        Calls pay = new Calls();
        sdk.pay(game, payData(), pay);
        waitFor(() -> game.getFragmentManager().findFragmentByTag("qcfx_payment") != null);
        PaymentFragment f = (PaymentFragment) game.getFragmentManager().findFragmentByTag("qcfx_payment");
        assertTrue(f.getDialog().isShowing());
        // The JS bridge is registered on the fragment's WebView under JS_NAME, and it serves the
        // channel token.
        PaymentJsBridge js = (PaymentJsBridge) shadowOf(f.webView).getJavascriptInterface(PaymentFragment.JS_NAME);
        assertEquals(KyzhLib.getToken(), js.getToken());
        JSONObject ext = new JSONObject(js.getExtInfo());
        assertTrue(ext.getString("device_id").length() > 0);
        for (String kv : ("sdk_version=1.0.7_20240523 rom_platform=android sdk_platform=zhiquyouxi1 game_id=10001 phone_model="
                + Build.MANUFACTURER + "_" + Build.MODEL).split(" ")) {
            // Each pair is split at "=" and rebuilt from the key plus ext's value. For example,
            // "rom_platform=android" expects ext.get("rom_platform") to print as "android".
            assertEquals(kv, kv.replaceAll("=.*", "=") + ext.get(kv.replaceAll("=.*", "")));
        }
        JSONObject o = new JSONObject(js.getOfficialOrderInfo());
        StringBuilder s = new StringBuilder();
        // The signature input is these fields in this fixed order. The token, the uid and the
        // payment key string are appended to it before the MD5 is compared with cpSign.
        for (String k : "appId extInfo productDec productId productName cpOrderId roleId roleName serverId serverName price requestTime".split(" ")) {
            s.append(o.getString(k));
        }
        assertEquals("648", o.get("price"));
        assertEquals(EncodeUtils.md5(s + KyzhLib.getToken() + KyzhLib.getUid() + "sample_payment_key_10001"), o.get("cpSign"));
        js.closeOfficialPayWindow();
        idle(0);
        // Closing the pay window removes the fragment once the looper has run.
        assertFalse(f.isAdded());
        // One entry is recorded before these results. After it, status 2 must give 223, and
        // statuses 3 and 9 must each give 222.
        for (String st : new String[]{"2", "3", "9"}) {
            js.onPaymentResult("{\"status\":\"" + st + "\"}");
        }
        assertEquals(List.of("222 支付失败", "223 支付成功", "222 支付失败", "222 支付失败"), pay.list);
        // This path never hands an order to KyzhLib.
        assertNull(KyzhLib.getLastOrder());
    }

    @Test
    public void reportGameRoleReachesChannel() throws Exception {
        loggedIn();
        GameRoleInfo r = new GameRoleInfo();
        r.setServerId("s1");
        r.setServerName("一区");
        r.setRoleId("r1");
        r.setRoleName("勇者");
        r.setRoleLevel("9");
        r.setFightingCapacity("1200");
        r.setUploadType(3);
        Calls role = new Calls();
        sdk.reportGameRole(game, r, role);
        waitFor(() -> !role.list.isEmpty());
        assertEquals(List.of("231 角色上报成功"), role.list);
        // The channel receives the role under its own key names, such as charId, power and
        // serverid.
        assertEquals(Map.of("role_name", "勇者", "charId", "r1", "level", "9", "power", "1200", "serverid", "s1",
                "servername", "一区"), KyzhLib.getLastRole());
    }

    @Test
    public void exitShowsDialogOnExit241() throws Exception {
        init(game);
        Calls exit = new Calls();
        // exitGame consumes a back key-down and shows the confirmation dialog.
        assertTrue(sdk.exitGame(game, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), exit));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("您确定要退出游戏吗？", shadowOf(d).getMessage().toString());
        // Confirm runs onExit(), finish(), System.exit(0): run only onExit() on the listener it uses.
        Field listenerField = DuoyouImpl.class.getDeclaredField("mChannelCallBackListener");
        listenerField.setAccessible(true);
        ((ChannelCallBackListener) listenerField.get(SdkContext.getInstance().channel)).onExit();
        assertEquals(List.of("241 退出游戏"), exit.list);
    }

    @Test
    public void lifecycleReachesFramework() throws Exception {
        loggedIn();
        // Each call gets a new, unstarted activity, and StartupManager must then hold that
        // activity as current.
        List<Consumer<Activity>> calls = List.of(sdk::onCreate, a -> sdk.onNewIntent(a, new Intent()),
                a -> sdk.onActivityResult(a, 1, 0, null), sdk::onStart, sdk::onResume, sdk::onRestart);
        for (Consumer<Activity> call : calls) {
            Activity a = Robolectric.buildActivity(Activity.class).get();
            call.accept(a);
            assertSame(a, StartupManager.getCurrentActivity());
        }
        assertTrue(SlidePanel.getPanel().showing);
        // The panel stays shown through these calls and is hidden only by onDestroy.
        sdk.onDestroy(game);
        assertFalse(SlidePanel.getPanel().showing);
    }
}
