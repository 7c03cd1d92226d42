package com.quamenix.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.platform.PlatformPay;
import com.quamenix.standin.StandInServer;
import com.sboran.game.sdk.SDKCallBackListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the SDK as a game does: the stand-in server on a free port, the SDK's setting pointed at it. */
public final class SdkTestSupport {

    public static final String APPID = "10001";
    public static final String APPKEY = "key-10001";

    private SdkTestSupport() {
    }

    /** Collects callbacks as "code msg". */
    public static class Calls implements SDKCallBackListener {
        public final List<String> list = new ArrayList<>();

        @Override
        public void callBack(int code, String msg) {
            list.add(code + " " + msg);
        }

        public boolean has(int code) {
            return list.stream().anyMatch(c -> c.startsWith(code + " "));
        }
    }

    /**
     * Starts the server, points QUAMENIX_SDK_URL at it, grants the permissions and clears the SDK's
     * process-wide state left by an earlier test. Own-screen mode drops the channel's platform SDK.
     */
    public static StandInServer start(boolean ownScreens) throws Exception {
        StandInServer server = StandInServer.start(0);
        server.addGame(APPID, APPKEY, "测试游戏");
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("QUAMENIX_SDK_URL", server.getBaseUrl());
        if (ownScreens) {
            meta.remove("QUAMENIX_PLATFORM_SDK");
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        setField(YCFSdkManager.class, null, "sdkManager", null);
        setField(PlatformPay.class, null, "mInstance", null);
        setField(InitDataContainer.class, InitDataContainer.getInstance(), "initRes", null);
        return server;
    }

    public static QuameNixSdkSetting setting() {
        QuameNixSdkSetting setting = new QuameNixSdkSetting();
        setting.setAppid(APPID);
        setting.setAppkey(APPKEY);
        return setting;
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets background requests finish and runs what they post to the main looper. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Initialises the SDK and waits for 101. */
    public static Calls init(Activity game) throws Exception {
        Calls calls = new Calls();
        YCFSdkManager.defaultSDK().initSDK(game, setting(), calls);
        waitFor(() -> !calls.list.isEmpty());
        return calls;
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
