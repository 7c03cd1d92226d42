/*
 * A minimal game activity. onCreate configures the SDK with APPID and APPKEY and starts init, and
 * login, pay, reportRole and logout pass the runner's calls on to the SDK. Every lifecycle and
 * result callback runs the framework's handling first, then goes to the SDK. All SDK results go to
 * one listener, which hands them to the static printer and shows the floating button after a login
 * success.
 */
package com.quamenix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.PayData;
import com.sboran.game.sdk.SDKCallBackListener;
import com.sboran.game.sdk.SDKCallbackListenerNullException;

/**
 * The game's part only: an activity that uses the SDK as a game does.
 */
public class GameActivity extends Activity {

    public static final String APPID = "10001";
    public static final String APPKEY = "example-key-10001";

    /** Every SDK result is handed here as well; the example prints them. */
    public static SDKCallBackListener printer;

    /**
     * The SDK's shared default instance, the same manager the runner reaches through
     * YCFSdkManager.defaultSDK().
     */
    private final YCFSdkManager sdk = YCFSdkManager.defaultSDK();

    private final SDKCallBackListener listener = new SDKCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            // printer must be set before any callback arrives, since init already reports through
            // here; a null printer throws at that point.
            printer.callBack(code, msg);
            if (code == YCFSDKStatusCode.LOGIN_SUCCESS) {
                sdk.showFloatingButton(GameActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuameNixSdkSetting setting = new QuameNixSdkSetting();
        setting.setAppid(APPID);
        setting.setAppkey(APPKEY);
        // Set before init so that a logout started from the SDK's own screens also reaches the
        // listener.
        sdk.setOnLogoutListener(listener);
        try {
            sdk.initSDK(this, setting, listener);
        } catch (SDKCallbackListenerNullException e) {
            // A null-listener failure cannot be recovered here, so onCreate fails.
            throw new IllegalStateException(e);
        }
        sdk.onCreate(this);
    }

    public void login() throws SDKCallbackListenerNullException {
        sdk.login(this, listener);
    }

    public void pay(float money) throws SDKCallbackListenerNullException {
        PayData payData = new PayData();
        payData.setMoney(money);
        payData.setProductName("60钻石");
        payData.setProductId("diamond_60");
        payData.setProductDec("60钻石");
        payData.setServerId("s1");
        payData.setServerName("一区");
        payData.setRoleId("r1001");
        payData.setRoleName("勇者");
        payData.setRoleLevel("10");
        payData.setExtInfo("order-ext-1");
        sdk.pay(this, payData, listener);
    }

    public void reportRole(int uploadType) throws SDKCallbackListenerNullException {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setRoleCTime(System.currentTimeMillis());
        // The example passes 2; GameRoleInfo lists the meaning of each value.
        role.setUploadType(uploadType);
        sdk.reportGameRole(this, role, listener);
    }

    public void logout() {
        sdk.logout();
    }

    @Override
    public void onBackPressed() {
        // When exitGame returns true the default back handling is skipped and the activity stays
        // open; only false lets super finish it.
        if (!sdk.exitGame(this, KeyEvent.KEYCODE_BACK, null, listener)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle hook calls super first, then hands this activity to the SDK.
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
