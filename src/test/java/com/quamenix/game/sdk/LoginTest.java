/*
 * Robolectric tests of the login flow. login starts SDKActivity with KEY_POSITION 1, and that
 * activity hosts LoginHomeDialog. The tests cover account login, input checks, registration by
 * user name, phone or one key, the account history, logout, and the help links. Each test starts a
 * StandInServer and clears LoginDataContainer's gameName. Several tests clear it again mid-test to
 * stand for a new launch, after which login auto-logs in with the stored account. One Calls
 * instance is the login listener throughout a test, so its list holds every 210 and logout entry
 * in order.
 */
package com.quamenix.game.sdk;

import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.bulletin.BulletinDialog;
import com.quamenix.game.sdk.data.LoginDataContainer;
import com.quamenix.game.sdk.view.center.LoginHomeDialog;
import com.quamenix.game.sdk.view.center.UserClauseDialog;
import com.quamenix.standin.StandInServer;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallbackListenerNullException;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private Activity game;
    private final Calls calls = new Calls();
    /**
     * The SDKActivity that hosts the latest dialog. Each show call replaces it.
     */
    private SDKActivity sdk;

    @Before
    public void setUp() throws Exception {
        server = start(true);
        // Clears gameName before each test so no state from an earlier launch carries over.
        setField(LoginDataContainer.class, LoginDataContainer.getInstance(), "gameName", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginHomeDialog openLogin() throws Exception {
        game = gameActivity();
        init(game);
        return (LoginHomeDialog) login();
    }

    private Dialog login() throws Exception {
        YCFSdkManager.defaultSDK().login(game, calls);
        // Login does not open the dialog itself. It starts an activity, and show builds that
        // activity and returns the dialog it displayed.
        return show(shadowOf(game).getNextStartedActivity());
    }

    private Dialog show(Intent intent) {
        // Every login page must arrive with KEY_POSITION 1. The forgot-password web page uses 4.
        assertEquals(1, intent.getIntExtra("KEY_POSITION", 0));
        sdk = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    private static View v(Dialog d, String id) {
        return d.findViewById(UtilResources.getId(id));
    }

    /**
     * Takes id and text pairs, so the arguments must come in an even number.
     */
    private static void type(Dialog d, String... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((TextView) v(d, idText[i])).setText(idText[i + 1]);
        }
    }

    private static String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private static String url(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the number of "210 " entries equals n210. Later logins in the same test pass the
     * running total: 2 for the second login, and so on.
     */
    private void loginAs(Dialog d, String name, String password, int n210) throws Exception {
        type(d, "youcifangs_edit_account", name, "edit_password", password);
        v(d, "youcifangs_btn_enterGame").performClick();
        waitFor(() -> calls.list.stream().filter(c -> c.startsWith("210 ")).count() == n210);
    }

    @Test
    public void loginBeforeInitEndsWith211AndNullListenerThrows() throws Exception {
        game = gameActivity();
        // Init is started but not awaited. login then reports 211 during the call, and a null
        // listener throws.
        YCFSdkManager.defaultSDK().initSDK(game, setting(), new Calls());
        YCFSdkManager.defaultSDK().login(game, calls);
        assertEquals("211 未初始化SDK！", calls.list.get(0));
        assertThrows(SDKCallbackListenerNullException.class, () -> YCFSdkManager.defaultSDK().login(game, null));
    }

    @Test
    public void bulletinShowsFirstAndItsCloseOpensTheLogin() throws Exception {
        server.setBulletinUrl(server.getBaseUrl() + "/page/bulletin");
        game = gameActivity();
        init(game);
        YCFSdkManager.defaultSDK().login(game, calls);
        // When a bulletin URL is set, login shows the bulletin first and starts no activity.
        // Closing it starts the login page.
        Dialog bulletin = ShadowDialog.getLatestDialog();
        assertTrue(bulletin instanceof BulletinDialog);
        assertEquals(server.getBaseUrl() + "/page/bulletin", url(v(bulletin, "youcifangs_bulletin_web")));
        assertNull(shadowOf(game).getNextStartedActivity());
        v(bulletin, "youcifangs_bulletin_close").performClick();
        assertFalse(bulletin.isShowing());
        assertTrue(show(shadowOf(game).getNextStartedActivity()) instanceof LoginHomeDialog);
    }

    @Test
    public void accountLoginReports210WithUidNameAndToken() throws Exception {
        String uid = server.addUser("player01", "secret01");
        LoginHomeDialog d = openLogin();
        loginAs(d, "player01", "secret01", 1);
        // substring(4) removes the "210 " prefix, leaving the JSON payload.
        JSONObject json = new JSONObject(calls.list.get(0).substring(4));
        assertEquals(uid, json.getString("uid"));
        assertEquals("player01", json.getString("userName"));
        assertFalse(json.getString("token").isEmpty());
        assertFalse(d.isShowing());
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void badInputToastsAndRefusalsShowTheServersMsg() throws Exception {
        server.addUser("player01", "secret01");
        LoginHomeDialog d = openLogin();
        // An empty account gives a toast and sends no /login request. A wrong password shows the
        // server's message as a toast.
        v(d, "youcifangs_btn_enterGame").performClick();
        toast("请输入账号");
        assertNull(server.lastParams("/login"));
        type(d, "youcifangs_edit_account", "player01", "edit_password", "wrong01");
        v(d, "youcifangs_btn_enterGame").performClick();
        toast("密码错误");

        v(d, "youcifangs_user_name_register").performClick();
        // A three-character account and mismatched passwords are each refused by a toast before
        // any register request, and no callback fires.
        type(d, "youcifangs_edit_account", "abc", "edit_password", "newpass1", "edit_password_re", "newpass1");
        v(d, "btn_register").performClick();
        toast("账号须为6-20位字母或数字");
        type(d, "youcifangs_edit_account", "newuser1", "edit_password_re", "newpass2");
        v(d, "btn_register").performClick();
        toast("两次输入的密码不一致");
        assertNull(server.lastParams("/register/user_name"));
        assertTrue(calls.list.isEmpty());
    }

    @Test
    public void userNameRegisterReports210() throws Exception {
        LoginHomeDialog d = openLogin();
        v(d, "youcifangs_user_name_register").performClick();
        type(d, "youcifangs_edit_account", "newuser1", "edit_password", "newpass1", "edit_password_re", "newpass1");
        v(d, "btn_register").performClick();
        waitFor(() -> calls.has(210));
        assertEquals("newuser1", server.lastParams("/register/user_name").get("userName"));
    }

    @Test
    public void phoneRegisterSendsCodeCountsDownAndChecksIt() throws Exception {
        LoginHomeDialog d = openLogin();
        v(d, "youcifangs_phoneNumberRegister").performClick();
        Button send = (Button) v(d, "btn_sendVerifyCode");
        // A 10-digit number keeps the send button disabled, and the 11th digit enables it.
        type(d, "edit_account", "1380013800");
        assertFalse(send.isEnabled());
        type(d, "edit_account", "13800138000");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("秒后重试"));
        assertFalse(send.isEnabled());
        String code = server.phoneCode("13800138000");
        // Picks a code that differs from the one the server issued, so the first attempt fails.
        type(d, "edit_verifyCode", code.equals("111111") ? "222222" : "111111", "edit_password", "phonepw1");
        v(d, "btn_register").performClick();
        toast("验证码错误");
        assertFalse(calls.has(210));
        type(d, "edit_verifyCode", code);
        v(d, "btn_register").performClick();
        waitFor(() -> calls.has(210));
        // A successful phone registration reports 210 with the phone number as userName.
        assertTrue(calls.list.get(0).contains("\"userName\":\"13800138000\""));
    }

    @Test
    public void sendCodeCanBeTappedAgainAfterTheCountdown() throws Exception {
        LoginHomeDialog d = openLogin();
        v(d, "youcifangs_phoneNumberRegister").performClick();
        Button send = (Button) v(d, "btn_sendVerifyCode");
        type(d, "edit_account", "13800138000");
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("秒后重试"));
        // Runs the looper 61 seconds past the countdown, after which the button is enabled and
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled() && send.isClickable());
    }

    @Test
    public void knownPhoneLoginChecksThePasswordThatAutoLoginReuses() throws Exception {
        server.addUser("13800138000", "phonepw1");
        LoginHomeDialog d = openLogin();
        v(d, "youcifangs_phoneNumberRegister").performClick();
        type(d, "edit_account", "13800138000");
        v(d, "btn_sendVerifyCode").performClick();
        waitFor(() -> server.phoneCode("13800138000") != null);
        // For a known phone, a correct code alone is not enough: a wrong password brings the error
        // toast.
        type(d, "edit_verifyCode", server.phoneCode("13800138000"), "edit_password", "wrongpw1");
        v(d, "btn_register").performClick();
        toast("密码错误");
        type(d, "edit_password", "phonepw1");
        v(d, "btn_register").performClick();
        waitFor(() -> calls.has(210));
        setField(LoginDataContainer.class, LoginDataContainer.getInstance(), "gameName", null); // a new launch
        // The password checked above is the one auto-login reuses. A new launch's login yields a
        // second 210 without the form.
        login();
        waitFor(() -> calls.list.size() == 2);
        assertTrue(calls.list.get(1).startsWith("210 "));
    }

    @Test
    public void oneKeyRegisterShowsTheAccountAndItsClose210() throws Exception {
        LoginHomeDialog d = openLogin();
        v(d, "youcifangs_oneKeyRegister").performClick();
        // One-key registration shows the user name the server registered and an eight-character
        // password. 210 is reported only when that panel is closed.
        waitFor(() -> v(d, "tv_resultAccount") != null);
        String name = server.lastParams("/register/user_name").get("userName");
        assertEquals(name, text(d, "tv_resultAccount"));
        assertEquals(8, text(d, "tv_resultPassword").length());
        assertTrue(calls.list.isEmpty());
        v(d, "iv_closeRegisterResult").performClick();
        assertTrue(calls.list.get(0).startsWith("210 ") && calls.list.get(0).contains(name));
    }

    @Test
    public void historyFillsTheFormListsAccountsAndAutoLogsIn() throws Exception {
        server.addUser("playerA", "secretA1");
        server.addUser("playerB", "secretB1");
        loginAs(openLogin(), "playerA", "secretA1", 1);
        // KEY_IS_NOT_AUTO_LOGIN keeps the form open instead of logging in with the stored account.
        // The form is filled with the most recent account.
        Intent form = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 1).putExtra("KEY_IS_NOT_AUTO_LOGIN", true);
        Dialog d = show(form);
        waitFor(() -> text(d, "youcifangs_edit_account").equals("playerA"));
        assertEquals("secretA1", text(d, "edit_password"));
        loginAs(d, "playerB", "secretB1", 2);

        Dialog d2 = show(form);
        waitFor(() -> text(d2, "youcifangs_edit_account").equals("playerB"));
        v(d2, "youcifangs_accountListArrow").performClick();
        ListView list = (ListView) v(ShadowDialog.getLatestDialog(), "youcifangs_histories_list");
        // After two accounts have logged in, the history lists both. Position 1 is the older
        // account, playerA, and choosing it fills the form with its name and password.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        waitFor(() -> text(d2, "youcifangs_edit_account").equals("playerA"));
        assertEquals("secretA1", text(d2, "edit_password"));

        setField(LoginDataContainer.class, LoginDataContainer.getInstance(), "gameName", null); // a new launch
        login();
        waitFor(() -> calls.list.size() == 3);
        // A new launch auto-logs in with the latest account, playerB.
        assertEquals("playerB", server.lastParams("/login").get("userName"));
        assertTrue(calls.list.get(2).startsWith("210 "));
    }

    @Test
    public void afterLogoutLoginShowsTheFormForAnotherAccount() throws Exception {
        server.addUser("playerA", "secretA1");
        server.addUser("playerB", "secretB1");
        loginAs(openLogin(), "playerA", "secretA1", 1);
        YCFSdkManager.defaultSDK().setOnLogoutListener(calls);
        YCFSdkManager.defaultSDK().logout();
        // After logout, login shows the form filled with the last account and does not log in by
        // itself. The list then holds the 210 and the logout entry.
        Dialog d = login();
        waitFor(() -> text(d, "youcifangs_edit_account").equals("playerA"));
        assertEquals(2, calls.list.size());
        loginAs(d, "playerB", "secretB1", 2);
        assertTrue(calls.list.get(2).contains("\"userName\":\"playerB\""));
    }

    @Test
    public void forgotPasswordClauseAndCustomerService() throws Exception {
        LoginHomeDialog d = openLogin();
        // Forgot password starts a web page at KEY_POSITION 4 that loads /page/forgot_pwd.
        v(d, "tv_forgetPassword").performClick();
        Intent web = shadowOf(sdk).getNextStartedActivity();
        assertEquals(4, web.getIntExtra("KEY_POSITION", 0));
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, web).setup().get();
        assertEquals(server.getBaseUrl() + "/page/forgot_pwd", url(page.findViewById(UtilResources.getId("youcifangs_common_web"))));

        v(d, "youcifangs_user_name_register").performClick();
        // The clause link is reached from the user-name register view and opens UserClauseDialog
        // with /page/user_clause.
        v(d, "tv_clause").performClick();
        Dialog clause = ShadowDialog.getLatestDialog();
        assertTrue(clause instanceof UserClauseDialog);
        assertEquals(server.getBaseUrl() + "/page/user_clause", url(v(clause, "youcifangs_clause_web_view")));

        v(d, "iv_back").performClick();
        v(d, "youcifangs_customer").performClick();
        assertEquals("登录遇到问题请联系客服（测试服务）", text(d, "tv_updateTipLv2"));
        // After the customer-service tip, the bind button brings back the login view, which the
        // enter-game button's presence shows.
        v(d, "btn_bind").performClick();
        assertNotNull(v(d, "youcifangs_btn_enterGame"));
    }
}
