/*
 * Robolectric tests of initSDK. They cover the permission flow through
 * ActivityCheckApplyPermission, the signed /init request and its 101 result, 103 failures, the
 * update prompts and APK download, the Xiaomi notice, and the splash image. setUp starts a
 * StandInServer before each test and tearDown stops it after. run starts init on the default
 * manager with a fresh Calls and waits for at least n outcomes. With n = 0 it returns at once, so
 * the test can drive the activities and dialogs that init opens. Dialogs are read from
 * ShadowDialog's latest one and looked up by resource name through UtilResources.
 */
package com.quamenix.game.sdk;

import static android.Manifest.permission.*;
import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.util.*;
import com.quamenix.game.sdk.view.InitView;
import com.quamenix.game.sdk.view.center.*;
import com.quamenix.game.sdk.widget.floating.FloatingDialog;
import com.quamenix.standin.StandInServer;
import com.sboran.game.common.util.UtilResources;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * The permissions the permission activity asks for, in this order. Result arrays passed back
     * to it are matched to them by index.
     */
    private static final String[] PERMS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View find(Dialog d, String id) {
        return d.findViewById(UtilResources.getId(id));
    }

    private static Dialog last() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for at least n outcomes, not exactly n, so a later extra callback does not make the
     * wait fail.
     */
    private static Calls run(Activity game, QuameNixSdkSetting s, int n) throws Exception {
        Calls c = new Calls();
        YCFSdkManager.defaultSDK().initSDK(game, s, c);
        waitFor(() -> c.list.size() >= n);
        return c;
    }

    @Test
    public void missingPermissionsAskThenRerunOrOpenSettings() throws Exception {
        // Denying these makes init start the permission activity instead of reporting anything.
        // Tapping the alert's positive button requests all three.
        shadowOf(app).denyPermissions(PERMS);
        Activity game = gameActivity();
        Calls calls = run(game, setting(), 0);
        Intent intent = shadowOf(game).getNextStartedActivity();
        var ask = Robolectric.buildActivity(ActivityCheckApplyPermission.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        var req = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(PERMS, req.requestedPermissions);

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so only WRITE_EXTERNAL_STORAGE is
        // refused. The dialog that follows has no cancel button, and its settings button opens
        // this app's details page.
        ask.onRequestPermissionsResult(req.requestCode, PERMS, new int[] {0, -1, 0});
        assertEquals(View.GONE, ((FloatingDialog) last()).getBtnCancel().getVisibility());
        find(last(), "youcifangs_floating_setting").performClick();
        var settings = shadowOf(ask).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Nothing is reported while a permission is still missing.
        assertTrue(calls.list.isEmpty());

        shadowOf(app).grantPermissions(PERMS);
        // new int[3] is all zeros, meaning all three are granted. The activity finishes and init
        // goes on to 101.
        ask.onRequestPermissionsResult(req.requestCode, PERMS, new int[3]);
        assertTrue(ask.isFinishing());
        waitFor(() -> calls.has(101));
    }

    @Test
    public void permissionsGrantedInSettingsGoOnOnResume() throws Exception {
        shadowOf(app).denyPermissions(PERMS);
        Activity game = gameActivity();
        Calls calls = run(game, setting(), 0);
        var ask = Robolectric.buildActivity(ActivityCheckApplyPermission.class, shadowOf(game).getNextStartedActivity()).setup();
        ask.get().onRequestPermissionsResult(0x5170, PERMS, new int[] {-1, -1, -1});
        find(last(), "youcifangs_floating_setting").performClick();
        // Pausing and stopping, then granting and restarting, stands in for a trip to the system
        // settings. On resume the activity checks again, finishes and lets init reach 101.
        ask.pause().stop();
        shadowOf(app).grantPermissions(PERMS);
        ask.restart().start().resume();
        assertTrue(ask.get().isFinishing());
        waitFor(() -> calls.has(101));
    }

    @Test
    public void initPostsSignedParamsAndReports101() throws Exception {
        assertEquals(List.of("101 游戏SDK初始化成功"), init(gameActivity()).list);
        assertTrue(InitDataContainer.getInstance().isInitSuc());
        // After success the shared init dialog is no longer showing.
        assertFalse(InitView.mSdkDialog.isShowing());
        var p = server.lastParams("/init");
        // The sign is removed first because it is computed over the other params. Recomputing it
        // with APPKEY must give the same value.
        String sign = p.remove("sign");
        assertEquals(SdkUrl.getSign(p, APPKEY), sign);
        assertTrue(p.keySet().containsAll(List.of("appid", "channelCode", "platformName", "sdkVersion",
                "deviceId", "uid", "userToken", "time")));
        var s = YCFSdkManager.defaultSDK().getBoRanSdkSetting();
        // Both lock statuses come from the init response. The "other" platform case later shows
        // the login lock at 2.
        assertEquals(1, s.getLockLoginChannelStatus());
        assertEquals(1, s.getLockFloatingCannelStatus());
    }

    @Test
    public void initFailuresReport103() throws Exception {
        Activity game = gameActivity();
        var s = setting();
        s.setAppid("");
        // An empty appid gives two 103 entries, and a wrong appkey gives a signature error.
        assertEquals(List.of("103 APPID未设置！", "103 appid错误"), run(game, s, 2).list);
        s = setting();
        s.setAppkey("wrong");
        assertEquals(List.of("103 签名错误"), run(game, s, 1).list);
        // Points QUAMENIX_SDK_URL in the app's meta-data at loopback port 1. The request to that
        // address fails, so init reports failure and isInitSuc stays false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QUAMENIX_SDK_URL", "http://127.0.0.1:1");
        assertEquals(List.of("103 游戏SDK初始化失败"), run(game, setting(), 1).list);
        assertFalse(InitDataContainer.getInstance().isInitSuc());
    }

    private static SDKActivity update(Intent intent, int network) {
        var a = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        // Sets the network type after the activity is set up but before the click, so the update
        // button sees Wi-Fi or mobile as the test wants.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, true));
        find(last(), "youcifangs_update_btn").performClick();
        return a;
    }

    @Test
    public void newVersionOpensUpdateThenDownloads() throws Exception {
        // With a newer version on the server, init opens SDKActivity with an update prompt and
        // holds back 101.
        server.setNewVersion("v1.0.1");
        Activity game = gameActivity();
        Calls calls = run(game, setting(), 0);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        var a = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        assertTrue(last() instanceof UserUpdateDialog);
        find(last(), "youcifangs_cancel_btn").performClick();
        // Cancelling closes the page without reporting at once. The 101 comes afterwards.
        assertTrue(a.isFinishing() && calls.list.isEmpty());
        waitFor(() -> calls.has(101));

        // On Wi-Fi the update goes straight to the download dialog. It then starts an installer
        // for the APK MIME type on a 64*1024 = 65536-byte file, with progress at 100%.
        update(intent, ConnectivityManager.TYPE_WIFI);
        Dialog download = last();
        assertTrue(download instanceof UserDownloadDialog);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        assertEquals("100%", ((TextView) find(download, "qy_progress_number")).getText().toString());

        // On mobile data a confirm dialog comes first, and its button starts the same download.
        update(intent, ConnectivityManager.TYPE_MOBILE);
        assertTrue(last() instanceof UserUpdateNowDialog);
        find(last(), "youcifangs_updatenow_btn").performClick();
        assertTrue(last() instanceof UserDownloadDialog);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(game).getNextStartedActivity().getData());

        // With the platform name set to "other", init reports 101 without starting any update
        // page, and the login lock status becomes 2.
        setField(YCFSdkManager.class, YCFSdkManager.defaultSDK(), "mPlatformName", "other");
        assertEquals(List.of("101 游戏SDK初始化成功"), init(game).list);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, YCFSdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus());
    }

    @Test
    public void forcedUpdateHasNoCloseButtonAndDownloads() throws Exception {
        // The true argument marks the update as forced. The prompt's cancel button is GONE, and
        // the prompt stays among the shown dialogs under the download dialog.
        server.setNewVersion("v1.0.1", null, true, "必须更新");
        Activity game = gameActivity();
        run(game, setting(), 0);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        update(shadowOf(game).getNextStartedActivity(), ConnectivityManager.TYPE_WIFI);
        assertTrue(last() instanceof UserDownloadDialog);
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserUpdateDialog).findFirst().get();
        assertEquals(View.GONE, find(prompt, "youcifangs_cancel_btn").getVisibility());
    }

    @Test
    public void failedDownloadOpensNoInstaller() throws Exception {
        // The APK URL points at a port where nothing listens, so the download fails with a toast.
        server.setNewVersion("v1.0.1", "http://127.0.0.1:1/game.apk");
        Activity game = gameActivity();
        run(game, setting(), 0);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        update(shadowOf(game).getNextStartedActivity(), ConnectivityManager.TYPE_WIFI);
        waitFor(() -> "下载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Gives late work on the download thread time to post, then idles the looper, so the check
        // that no installer started is not made too early.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void xiaomiShowsNoticeBefore101() throws Exception {
        String maker = Build.MANUFACTURER;
        // Set through reflection and put back in finally, so later tests see the real
        // manufacturer.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            Calls calls = run(gameActivity(), setting(), 0);
            waitFor(() -> find(InitView.mSdkDialog, "quamenix_notify_close") != null);
            // On Xiaomi a notice dialog is shown and nothing is reported. Only closing the notice
            // lets 101 through.
            assertTrue(calls.list.isEmpty() && InitView.mSdkDialog.isShowing());
            find(InitView.mSdkDialog, "quamenix_notify_close").performClick();
            assertFalse(InitView.mSdkDialog.isShowing());
            waitFor(() -> calls.has(101));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }

    @Test
    public void splashFromSettingAndCachedUrl() throws Exception {
        var s = setting();
        // The setting names two splash drawables. The init background must be built from the
        // second one's resource id.
        s.setSplashImg("quamenix_init_logo_p", "quamenix_init_logo_h");
        int h = UtilResources.getDrawableId("quamenix_init_logo_h");
        String url = server.getBaseUrl() + "/download/splash.png";
        server.setSplash(url, "");
        Calls first = run(gameActivity(), s, 0);
        var bg = (ImageView) find(InitView.mSdkDialog, "quamenix_init_bg");
        assertEquals(h, shadowOf(bg.getDrawable()).getCreatedFromResId());
        waitFor(() -> first.has(101));
        // Once init succeeds, the splash URL from the server is stored in shared preferences.
        assertEquals(url, UtilSharedPreferences.getInstance(app).getSplashPicUrl(true));

        // A second init without splash settings first shows a placeholder drawable. It is replaced
        // once the image at the cached URL has loaded.
        run(gameActivity(), setting(), 0);
        var next = (ImageView) find(InitView.mSdkDialog, "quamenix_init_bg");
        var placeholder = next.getDrawable();
        waitFor(() -> next.getDrawable() != placeholder);
    }
}
