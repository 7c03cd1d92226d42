/*
 * Runs the SDK end to end inside Robolectric: main runs one JUnit test method, named by the first
 * argument, and each test starts a StandInServer, builds the game or host activity, plays the
 * player's taps on the SDK screens and waits for each expected result code. Results reach the
 * shared codes list through result, either from GameActivity.printer or from the host's result
 * callback, and await polls that list while idling the main looper. Plug-in mode also reads the
 * plug-in's log lines through ShadowLog and keeps a cursor, so each line is printed once. A test
 * fails with an AssertionError when a code does not arrive in time.
 */
package com.quamenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.yonhui.ProxyPluginSDK;
import com.quamenix.game.sdk.QuameNixApplication;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.platform.qingcheng.ChannelApplication;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.view.pay.PayWebView;
import com.torsatro.qcfx.sdk.app.QCFXApplication;
import com.quamenix.standin.StandInServer;
import com.sboran.game.common.util.UtilResources;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the SDK on Robolectric as a game (and, for the plug-in, its proxy host) would, against the
 * stand-in server at the manifest's QUAMENIX_SDK_URL, and prints every result as it comes. The
 * player's taps are made here and printed too. One mode a process: own-screen, channel, plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Every result code seen so far in this process, in arrival order. awaitCode only checks
     * membership, so a code that arrived earlier satisfies a later wait for it at once.
     */
    private static final List<Integer> codes = new ArrayList<>();

    /**
     * Runs the single test method named by args[0] (own, channel or plugin) under JUnitCore, so
     * the Robolectric runner builds the environment. The mode is stored as a system property first
     * so that say can tag each printed line. The exit status is 0 only when the method passed, and
     * with no argument args[0] throws.
     */
    public static void main(String[] args) {
        String mode = args[0];
        System.setProperty("example.mode", mode);
        Result result = new JUnitCore().run(Request.method(ExampleRun.class, mode));
        result.getFailures().forEach(f -> System.out.println("[" + mode + "] 失败: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Count of matching plug-in log items already printed; each pluginLog call moves it forward so
     * later calls print only new lines.
     */
    private static int pluginLogsShown;

    /** The plug-in reports the SDK's codes to its own log only: show what it logged since last time. */
    private static void pluginLog() {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("yonhui-9130") || item.tag.equals("DcLogUtil")) {
                items.add(item);
            }
        }
        // Math.min keeps the start index in range if fewer matching items exist than the cursor
        // counts; without it subList would throw.
        for (ShadowLog.LogItem item : items.subList(Math.min(pluginLogsShown, items.size()), items.size())) {
            say("插件日志: " + item.msg);
        }
        pluginLogsShown = items.size();
    }

    private static void say(String line) {
        System.out.println("[" + System.getProperty("example.mode") + "] " + line);
    }

    /**
     * Installed as GameActivity.printer and used by the plug-in host callback: prints the code
     * with its message, then records the code for awaitCode.
     */
    private static void result(int code, String msg) {
        say(code + " " + msg);
        codes.add(code);
    }

    /** Lets the server answer and the main looper run until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1500 times. Each round sleeps 10 ms of real time so the server thread can
        // answer, then moves the main looper's clock 100 ms ahead, so a wait gives up after about
        // 15 s of real sleep and 150 s of looper time.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop because the last idle may have made the condition true.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("没有等到 " + what);
        }
    }

    private static void awaitCode(int code) throws InterruptedException {
        await(String.valueOf(code), () -> codes.contains(code));
    }

    /** The stand-in server on the port of the manifest's address; the player allows the permissions. */
    private static StandInServer startServer(boolean ownScreens) {
        Application app = RuntimeEnvironment.getApplication();
        // Done first so the later UtilResources id lookups resolve against this application's
        // resources.
        UtilResources.initResourcesContext(app);
        // Only the port is taken from the manifest address, so the server listens where the SDK
        // sends its requests; an address with port 8080 starts the server on 8080.
        StandInServer server = StandInServer.start(Uri.parse(SdkUrl.getMetaData("QUAMENIX_SDK_URL")).getPort());
        // Registers the example game's id and key and the one account that loginWithAccount types
        // in.
        server.addGame(GameActivity.APPID, GameActivity.APPKEY, "示例游戏");
        server.addUser("player01", "pass1234");
        say("替身服务器 " + server.getBaseUrl());
        if (ownScreens) {
            // the own-screen build names no platform SDK
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.remove("QUAMENIX_PLATFORM_SDK");
        }
        // Granted before any activity starts, standing for the player's allow on the permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        say("玩家：允许存储与电话权限");
        return server;
    }

    /** Runs the SDK screen that the given activity started. */
    private static Activity openStarted(Activity from) throws InterruptedException {
        // Waits until the activity has asked to start another one, then builds SDKActivity from
        // that intent and takes it through Robolectric's setup (create, start, resume).
        await("SDK 界面", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    private static void type(View root, String id, String text) {
        ((EditText) root.findViewById(UtilResources.getId(id))).setText(text);
        say("玩家：在 " + id + " 输入 " + text);
    }

    private static void tap(View root, String id) {
        root.findViewById(UtilResources.getId(id)).performClick();
        say("玩家：点击 " + id);
    }

    /**
     * Opens the SDK screen, then fills the latest dialog as the login form with the account
     * registered in startServer and taps enter; the result arrives later through the listener.
     */
    private static void loginWithAccount(Activity from) throws InterruptedException {
        openStarted(from);
        Dialog login = ShadowDialog.getLatestDialog();
        View form = login.getWindow().getDecorView();
        type(form, "youcifangs_edit_account", "player01");
        type(form, "edit_password", "pass1234");
        tap(form, "youcifangs_btn_enterGame");
    }

    /**
     * Opens the pay screen and calls the page's JavaScript cancel directly rather than tapping
     * inside the web page. The first child of the content view must be the PayWebView, or the cast
     * fails.
     */
    private static void cancelOnPayPage(Activity from) throws InterruptedException {
        Activity payActivity = openStarted(from);
        ViewGroup content = payActivity.findViewById(android.R.id.content);
        say("玩家：在支付页点击 取消支付");
        ((PayWebView) content.getChildAt(0)).getPayJsInterface().payCancel();
    }

    /**
     * Own-screen mode: startServer removes the platform-SDK meta-data, so the SDK shows its own
     * login and pay screens. Each step waits for its code (101, 210, 221, 231, 215, 243) before
     * the next one starts.
     */
    @Test
    @Config(application = QuameNixApplication.class)
    public void own() throws Exception {
        StandInServer server = startServer(true);
        GameActivity.printer = ExampleRun::result;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitCode(101);
        game.login();
        loginWithAccount(game);
        awaitCode(210);
        game.pay(6f);
        cancelOnPayPage(game);
        awaitCode(221);
        game.reportRole(2);
        awaitCode(231);
        game.logout();
        awaitCode(215);
        say("玩家：按返回键");
        game.onBackPressed();
        awaitCode(243);
        server.stop();
    }

    /**
     * Channel mode keeps the platform-SDK meta-data, so login goes through the channel with no
     * typing. Any of three payment codes is accepted before the run moves on.
     */
    @Test
    @Config(application = ChannelApplication.class)
    public void channel() throws Exception {
        startServer(false);
        GameActivity.printer = ExampleRun::result;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitCode(101);
        game.login();
        awaitCode(210);
        game.pay(6f);
        await("支付结果", () -> codes.contains(222) || codes.contains(223) || codes.contains(221));
        game.reportRole(2);
        awaitCode(231);
        game.logout();
        awaitCode(215);
        say("玩家：按返回键，在退出框点击 确定（进程随之结束）");
        game.onBackPressed();
        // Idling lets the exit dialog appear before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plug-in mode: a plain Activity acts as the proxy host, the proxy config points at
     * StandInServer, and results reach result through the host callback. Login is checked through
     * the config's login flag rather than a code, and the role report through the server's record
     * and the plug-in log.
     */
    @Test
    @Config(application = QCFXApplication.class)
    public void plugin() throws Exception {
        StandInServer server = startServer(true);
        // Set before InitSDK so that the plug-in starts with the game's id and key and with
        // StandInServer as its server.
        PlatformConfig config = PlatformConfig.getInstance();
        config.setData("appId", GameActivity.APPID);
        config.setData("appKey", GameActivity.APPKEY);
        config.setData("DC_SERVER_URL", server.getBaseUrl());
        config.setData("Game_Type", "app");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(host);
        JyslSDK.getInstance().setResultCallback((code, data) -> result(code, "宿主收到 " + data));
        ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();
        plugin.InitSDK();
        awaitCode(1);
        pluginLog();
        plugin.login();
        loginWithAccount(host);
        await("登录验证", () -> PrileLorConfig.getInstance().isLogin());
        pluginLog();
        say("登录验证通过 uid=" + PrileLorConfig.sUid + " userName=" + PrileLorConfig.sUserName);
        DcPayParam param = new DcPayParam();
        param.setPrice(6f);
        param.setProductName("60钻石");
        param.setProductId("diamond_60");
        param.setServerId("s1");
        param.setRoleId("r1001");
        param.setRoleName("勇者");
        plugin.localpay(param);
        cancelOnPayPage(host);
        // Lets the posted cancel handling run, so the plug-in has logged it before pluginLog reads
        // the log.
        shadowOf(Looper.getMainLooper()).idle();
        pluginLog();
        say("支付结果 221（取消）：插件只把 223/222 转成 9/11，取消不回调宿主");
        DcRoleParam role = new DcRoleParam();
        role.setServerId("s1");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(10);
        role.setRoleCreateTime("1700000000");
        // enterGame takes the role from this static field, not from an argument, so it must be set
        // before the call.
        PrileLorConfig.onEnterRoleInfo = role;
        plugin.enterGame();
        await("角色上报", () -> !server.roles().isEmpty());
        // A second wait: after the server holds the role, the plug-in must also have logged the
        // answer.
        await("角色上报结果", () -> ShadowLog.getLogsForTag("DcLogUtil").size() > 0);
        pluginLog();
        say("服务器收到角色 " + server.roles().get(0).get("roleName"));
        // Logout starts on the SDK's own manager, not through the plug-in, and the host then
        // receives code 7.
        com.quamenix.game.sdk.YCFSdkManager.defaultSDK().logout();
        awaitCode(7);
        pluginLog();
        say("玩家：按返回键，在确认框点击 确定");
        plugin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        say("243 → 确认框 → 宿主活动已结束: " + host.isFinishing());
        server.stop();
    }
}
