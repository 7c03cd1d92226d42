/*
 * Robolectric tests of the SDK's own-screen payment flow. Each test starts the local server with
 * the platform SDK removed, builds a plain game activity, and usually logs in through initAndLogin
 * before calling pay with a Calls listener that records every callback as "code msg". Robolectric
 * only queues the SDKActivity that pay starts, so started() takes the queued intent and the test
 * builds the activity from it. Tests then check the intent extras, the orders the server received,
 * the URL loaded into the pay WebView, and the dialogs, toasts and callback list.
 */
package com.quamenix.game.sdk;

import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.platform.PayData;
import com.quamenix.game.sdk.view.pay.PayWebView;
import com.quamenix.standin.StandInServer;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallbackListenerNullException;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private StandInServer server;
    private Activity game;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        // Passing true removes the platform SDK entry from the app meta-data and clears the
        // manager, pay and init-data singletons left by an earlier test.
        server = start(true);
        game = gameActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Inits the SDK and logs a registered user in through the SDK's own login screen (UserLoginView). */
    static void initAndLogin(StandInServer server, Activity game) throws Exception {
        init(game);
        server.addUser("player01", "pass1234");
        Calls login = new Calls();
        YCFSdkManager.defaultSDK().login(game, login);
        // Robolectric does not launch the activity that login started, so the queued intent is
        // taken and the login screen is built from it.
        Robolectric.buildActivity(SDKActivity.class, started(game)).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(id("youcifangs_edit_account"))).setText("player01");
        ((EditText) d.findViewById(id("edit_password"))).setText("pass1234");
        d.findViewById(id("youcifangs_btn_enterGame")).performClick();
        // Login finishes on a background request, so this polls the main looper until the listener
        // has received code 210.
        waitFor(() -> login.has(210));
    }

    static int id(String name) {
        return UtilResources.getId(name);
    }

    static Intent started(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the check on i[0] stops any
        // second poll once an intent is found. The one-element array lets the lambda keep that
        // intent.
        waitFor(() -> i[0] != null || (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static PayData order(float money) {
        PayData p = new PayData();
        p.setMoney(money);
        p.setProductName("元宝");
        p.setServerId("s1");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setExtInfo("ext");
        return p;
    }

    private static PayWebView payView(Activity a) {
        // Assumes the pay screen is the first child of the activity's content view.
        return (PayWebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Uri pageUrl(Activity a) {
        WebView web = payView(a).findViewById(id("youcifangs_pay_web"));
        // Parses the last URL the shadow WebView loaded so its path and query parameters can be
        // checked.
        return Uri.parse(shadowOf(web).getLastLoadedUrl());
    }

    private void payAgain(PayData data) throws Exception {
        // Zeroes the manager's last pay click time so the repeat call is timed against zero rather
        // than the previous pay.
        setField(YCFSdkManager.class, YCFSdkManager.defaultSDK(), "mLastPayClickTime", 0L);
        YCFSdkManager.defaultSDK().pay(game, data, calls);
    }

    @Test
    public void goodOrderOpensPayPageThatReportsPaidOrCancel() throws Exception {
        initAndLogin(server, game);
        YCFSdkManager.defaultSDK().pay(game, order(6), calls);
        Intent intent = started(game);
        assertEquals(2, intent.getIntExtra("KEY_POSITION", 0));
        assertEquals("元宝", intent.getStringExtra("KEY_PRDUCTNAME"));
        // The float 6 reaches the server as "6.0", and the page URL below carries the same text.
        assertEquals("6.0", server.orders().get(0).get("money"));

        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        Uri url = pageUrl(page);
        assertEquals("/pay/page", url.getPath());
        assertEquals("元宝", url.getQueryParameter("product"));
        assertEquals("6.0", url.getQueryParameter("money"));
        assertEquals("r1", url.getQueryParameter("roleId"));
        // Calling the JS interface directly stands for the page reporting payment; this must
        // finish the activity and report 223.
        payView(page).getPayJsInterface().paySuccess();
        waitFor(page::isFinishing);
        assertEquals(List.of("223 支付成功"), calls.list);

        // A second activity built from the same intent shows that the close button reports 221,
        // appended after the 223.
        SDKActivity again = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        again.findViewById(id("youcifangs_pay_close")).performClick();
        waitFor(again::isFinishing);
        assertEquals("221 支付已取消", calls.list.get(1));
    }

    @Test
    public void moneyZeroAsksForTheAmount() throws Exception {
        initAndLogin(server, game);
        YCFSdkManager.defaultSDK().pay(game, order(0), calls);
        Intent intent = started(game);
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText money = d.findViewById(id("youcifangs_edit_money"));
        View pay = d.findViewById(id("youcifangs_btn_pay"));
        // The first click has an empty field and the second has "abc", so two toasts are expected
        // with the last one asking for a valid amount.
        pay.performClick();
        money.setText("abc");
        pay.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        // A valid amount closes the dialog and loads the page with money=12.5. No callback is
        // added, as the later check of the whole list shows.
        money.setText("12.5");
        pay.performClick();
        assertFalse(d.isShowing());
        assertEquals("12.5", pageUrl(page).getQueryParameter("money"));

        // A fresh activity from the intent shows the entry dialog again, and closing it finishes
        // the activity with only 221 reported.
        SDKActivity other = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(id("youcifangs_pay_enter_close")).performClick();
        assertTrue(other.isFinishing());
        assertEquals(List.of("221 支付已取消"), calls.list);
    }

    @Test
    public void refusedOrderToastsAndHttpErrorReports222() throws Exception {
        initAndLogin(server, game);
        YCFSdkManager.defaultSDK().pay(game, order(-1), calls);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows as soon as pay is called and hides once the order request
        // returns.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        // A refused order only shows a toast; no callback reaches the listener.
        assertTrue(calls.list.isEmpty());

        // Points the SDK URL at port 1 on localhost so the order request fails to connect. The
        // test expects 222, the progress dialog hidden again, and no activity started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
                .putString("QUAMENIX_SDK_URL", "http://127.0.0.1:1");
        payAgain(order(6));
        assertTrue(progress.isShowing());
        waitFor(() -> calls.has(222));
        assertFalse(progress.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payGuards() throws Exception {
        assertThrows(SDKCallbackListenerNullException.class, () -> YCFSdkManager.defaultSDK().pay(game, order(6), null));
        // Before init, pay reports "222 SDK未初始化成功". After init without login it reports "222
        // 玩家未登录".
        payAgain(order(6));
        init(game);
        payAgain(order(6));
        // This call skips the click-time reset, and the expected list shows it adds no third
        // entry.
        YCFSdkManager.defaultSDK().pay(game, order(6), calls);
        assertEquals(List.of("222 SDK未初始化成功", "222 玩家未登录"), calls.list);
    }
}
