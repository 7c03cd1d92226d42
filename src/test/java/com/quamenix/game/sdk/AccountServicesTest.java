/*
 * Robolectric tests of the SDK manager's account services after init and login: real-name checks,
 * the real-name popup, adult and role reports, logout, exit, the floating button and lifecycle
 * forwarding. setUp starts a StandInServer before each test and tearDown stops it after. A single
 * Calls instance is the listener for every SDK call in a test, so its list collects outcomes in
 * call order, and the asserts compare that list with code-and-text strings. settle waits for a set
 * number of outcomes and shown waits for a set number of floating icons. attachPlatform puts a
 * recording proxy into the manager's mPlatformSdk field, so a test can tell which calls reached
 * the platform layer.
 */
package com.quamenix.game.sdk;

import static com.quamenix.game.sdk.PayTest.*;
import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.IPlatformSdk;
import com.quamenix.game.sdk.platform.IPlatformSdkLifecycle;
import com.quamenix.game.sdk.task.DataCallBack;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.standin.StandInServer;
import com.sboran.game.sdk.SDKCallbackListenerNullException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    /**
     * The number that identityAuthentication expects to be accepted; that test also checks that no
     * log message contains it.
     */
    private static final String ID = "110101200001011234";
    private StandInServer server;
    private Activity game;
    /**
     * Looked up again in each setUp, because lifecycleReachesThePlatformSdk shows that onDestroy
     * makes defaultSDK return a different instance.
     */
    private YCFSdkManager sdk;
    /**
     * Shared by every SDK call in a test, so entries build up in order across calls and later
     * asserts see the earlier ones too.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        server = start(true);
        game = gameActivity();
        sdk = YCFSdkManager.defaultSDK();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for exactly n outcomes. Each call is settled before the next one starts, so list order
     * matches call order.
     */
    private void settle(int n) throws Exception {
        waitFor(() -> calls.list.size() == n);
    }

    /** The SDK's floating buttons now in any window. */
    private static List<View> icons() {
        // Scans the root view of every window that WindowManagerGlobal tracks and keeps the views
        // that carry the floating icon id. A count of 0 means the button is gone and 1 means it is
        // shown.
        return WindowManagerGlobal.getInstance().getWindowViews().stream()
                .map(v -> (View) v.findViewById(id("youcifangs_floating_icon"))).filter(v -> v != null).collect(Collectors.toList());
    }

    private static void shown(int n) throws Exception {
        waitFor(() -> icons().size() == n);
    }

    /** Attaches a recording IPlatformSdk double. */
    private List<String> attachPlatform() throws Exception {
        // Both proxies write to this one list, so platform calls and lifecycle calls interleave in
        // the order they happened.
        List<String> rec = new ArrayList<>();
        ClassLoader cl = IPlatformSdk.class.getClassLoader();
        // Records each lifecycle method name and returns null. The `add(...) ? null : null` form
        // makes the lambda one expression that returns null after recording.
        Object life = Proxy.newProxyInstance(cl, new Class<?>[]{IPlatformSdkLifecycle.class}, (p, m, a) -> rec.add(m.getName()) ? null : null);
        // getLifecycle hands back the lifecycle proxy and is itself not recorded. That is why
        // logout leaves only "logout" in the list, and why onResume and onDestroy show up through
        // the lifecycle proxy.
        Object platform = Proxy.newProxyInstance(cl, new Class<?>[]{IPlatformSdk.class},
                (p, m, a) -> m.getName().equals("getLifecycle") ? life : rec.add(m.getName()) ? null : null);
        // Swaps the proxy into the private mPlatformSdk field. Setting that field back to null, as
        // logout does, turns the platform path off again.
        setField(YCFSdkManager.class, sdk, "mPlatformSdk", platform);
        return rec;
    }

    private int checkAge() throws Exception {
        // -1 means no answer yet. waitFor ends only once onSuccess has stored a band of zero or
        // more, and onError leaves the sentinel in place.
        int[] band = {-1};
        sdk.checkAge(new DataCallBack<Integer>() {
            public void onSuccess(Integer t) { band[0] = t; }
            public void onError(String m) { }
            public void onFinish() { }
        });
        waitFor(() -> band[0] >= 0);
        return band[0];
    }

    /**
     * The role name given here is the one reportGameRole later checks on the server.
     */
    private static GameRoleInfo role() {
        GameRoleInfo r = new GameRoleInfo();
        r.setRoleName("勇者");
        return r;
    }

    @Test
    public void identityAuthentication() throws Exception {
        // A well-formed number gets 250, and the five-digit "12345" gets 251 with a format error.
        // The second call is settled separately, so the order in the list is fixed.
        initAndLogin(server, game);
        sdk.identityAuthentication("张三", ID, calls);
        settle(1);
        sdk.identityAuthentication("张三", "12345", calls);
        settle(2);
        assertEquals(List.of("250 认证成功", "251 认证失败身份证号码格式错误"), calls.list);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(ID)));
    }

    @Test
    public void realNamePopup() throws Exception {
        initAndLogin(server, game);
        sdk.showRealNamePopup(game);
        Dialog d = ShadowDialog.getLatestDialog();
        sdk.showRealNamePopup(game);
        // A second showRealNamePopup on the same activity must not show the open dialog a second
        // time, so d appears only once among the shown dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x == d).count());
        View submit = d.findViewById(id("youcifangs_btn_bind_identify"));
        // Submitting with empty fields only shows a toast asking for the real name.
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(id("youcifangs_edit_real_name"))).setText("张三");
        ((EditText) d.findViewById(id("youcifangs_edit_identify"))).setText(ID);
        submit.performClick();
        // The dialog closes only after the bind request completes. The server's last
        // /user/bind_identify params then carry the entered name.
        waitFor(() -> !d.isShowing());
        assertEquals("张三", server.lastParams("/user/bind_identify").get("realName"));

        // A new game activity must get a new popup that it owns, not the dialog tied to the
        // earlier activity.
        Activity next = gameActivity();
        sdk.showRealNamePopup(next);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(d, again);
        assertSame(next, again.getOwnerActivity());
        assertTrue(again.isShowing());
    }

    @Test
    public void reportAdultSetsTheAgeBand() throws Exception {
        initAndLogin(server, game);
        // Reporting birth date 20000101 makes checkAge return band 4, and 20150101 gives band 2.
        // Each report is settled before the band is read.
        sdk.reportAdult(game, "20000101", calls);
        settle(1);
        assertEquals(4, checkAge());
        sdk.reportAdult(game, "20150101", calls);
        settle(2);
        assertEquals(2, checkAge());
        assertEquals(List.of("250 上报成功", "250 上报成功"), calls.list);
    }

    @Test
    public void reportGameRole() throws Exception {
        initAndLogin(server, game);
        sdk.reportGameRole(game, role(), calls);
        settle(1);
        assertEquals("勇者", server.roles().get(0).get("roleName"));
        // Changes the appkey on the live setting, so the next role report is signed with it. The
        // server answers 232 and keeps a single stored role.
        sdk.getBoRanSdkSetting().setAppkey("wrong");
        sdk.reportGameRole(game, role(), calls);
        settle(2);
        assertEquals(List.of("231 角色上报成功", "232 签名错误"), calls.list);
        assertEquals(1, server.roles().size());
    }

    @Test
    public void ageAndRoleGuards() throws Exception {
        // No init here. A null listener or a null role throws during the call, and the other two
        // calls report 103 before they return, because the list is asserted without any wait.
        assertThrows(SDKCallbackListenerNullException.class, () -> sdk.reportAdult(game, "20000101", null));
        assertThrows(SDKCallbackListenerNullException.class, () -> sdk.reportGameRole(game, null, calls));
        sdk.reportAdult(game, "20000101", calls);
        sdk.reportGameRole(game, role(), calls);
        assertEquals(List.of("103 SDK未初始化成功", "103 SDK未初始化成功"), calls.list);
    }

    @Test
    public void logout() throws Exception {
        initAndLogin(server, game);
        sdk.showFloatingButton(game);
        shown(1);
        // With a platform SDK attached, logout is only forwarded: the proxy records "logout" and
        // the user stays logged in.
        List<String> rec = attachPlatform();
        sdk.logout();
        assertEquals(List.of("logout"), rec);
        assertTrue(UserCookies.getInstance(game).isLogin());

        // With mPlatformSdk null, the SDK's own logout runs: the listener gets 215, the cookies no
        // longer show a login, and the floating icon is removed.
        setField(YCFSdkManager.class, sdk, "mPlatformSdk", null);
        sdk.setOnLogoutListener(calls);
        sdk.logout();
        assertEquals(List.of("215 注销"), calls.list);
        assertFalse(UserCookies.getInstance(game).isLogin());
        shown(0);
    }

    @Test
    public void exitGame() throws Exception {
        init(game);
        // Both key codes make exitGame return false. Together the two calls leave exactly one
        // callback, "243 null".
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_BACK, null, calls));
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_MENU, null, calls));
        assertEquals(List.of("243 null"), calls.list);
    }

    @Test
    public void floatingButton() throws Exception {
        initAndLogin(server, game);
        sdk.showFloatingButton(game);
        shown(1);
        View icon = icons().get(0);
        // The icon's window is tied to the game activity's token, so it belongs to that activity's
        // window.
        assertSame(game.getActivityToken(), ((WindowManager.LayoutParams) icon.getRootView().getLayoutParams()).token);
        icon.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(id("youcifangs_floating_list"));
        // The menu shows three items, with the customer-service entry at position 1. Clicking it
        // starts SDKActivity with KEY_POSITION 4 and the server's /page/service URL.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("客服", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(4, page.getIntExtra("KEY_POSITION", 0));
        assertEquals(server.getBaseUrl() + "/page/service", page.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        Robolectric.buildActivity(SDKActivity.class, page).setup();
        // Idles the main looper so that work posted while the page starts has run before the icons
        // are counted. The icon must stay at one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, icons().size());

        sdk.hideFloatingButton();
        shown(0);
        sdk.showFloatingButton(game);
        shown(1);
        // onPause removes the icon and onResume brings it back, without another showFloatingButton
        // call.
        sdk.onPause(game);
        shown(0);
        sdk.onResume(game);
        shown(1);
    }

    @Test
    public void lifecycleReachesThePlatformSdk() throws Exception {
        init(game);
        List<String> rec = attachPlatform();
        // The two calls reach the lifecycle proxy in order. After onDestroy, defaultSDK returns a
        // new manager.
        sdk.onResume(game);
        sdk.onDestroy(game);
        assertEquals(List.of("onResume", "onDestroy"), rec);
        assertNotSame(sdk, YCFSdkManager.defaultSDK());
    }
}
