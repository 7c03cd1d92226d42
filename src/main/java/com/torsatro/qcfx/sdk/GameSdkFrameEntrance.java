/*
 * Routes the game side's calls to the Channel held by SdkContext and sends the channel's answers
 * back through channelListener. That listener adds the framework's own handling before forwarding
 * to the SdkCallbackListener stored by sdkInit. initApplication has to run first, because it
 * creates the config, DialogHelper and Channel that every later call reads. The entry calls that
 * take an activity record it in StartupManager, so logout and reportRoleInfo use the latest one. A
 * successful login shows the floating panel; logout, or destroying the panel's activity, takes it
 * down.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.device.SlidePanel;
import com.torsatro.qcfx.sdk.dialog.DialogHelper;
import com.torsatro.qcfx.sdk.dialog.ResetStateRunnable;
import com.torsatro.qcfx.sdk.dialog.SdkContext;
import com.torsatro.qcfx.sdk.startup.StartupManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel framework's entry point for the game side (QingChengSdkImpl). Calls go to the
 * Channel that SdkContext created; the channel's results go to the SdkCallbackListener given to
 * sdkInit.
 */
public class GameSdkFrameEntrance {

    private static final String TAG = "QCFX_LOG";
    private static GameSdkFrameEntrance instance;

    /**
     * Null until sdkInit; every callback checks it, so results arriving before sdkInit get the
     * framework's handling but never reach the game.
     */
    private SdkCallbackListener sdkCallbackListener;

    /** Given to every channel call; adds the framework's own handling, then forwards. */
    private final ChannelCallBackListener channelListener = new ChannelCallBackListener() {
        @Override
        public void onInitResult(boolean success, String msg) {
            if (sdkCallbackListener != null) {
                sdkCallbackListener.onInitResult(success, msg);
            }
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            // Only a successful login is stored as the account and shows the panel; a FAILED
            // result goes straight to the game.
            if (loginResult.getType() == LoginResult.Type.SUCCESS) {
                SdkContext.getInstance().account = loginResult;
                Activity activity = StartupManager.getCurrentActivity();
                DialogHelper dialogHelper = SdkContext.getInstance().dialogHelper;
                // Skips the panel when no activity is recorded, when prepare never made a
                // DialogHelper, or when the activity is finishing, since the panel is added to
                // that activity's window.
                if (activity != null && dialogHelper != null && !activity.isFinishing()) {
                    dialogHelper.showPanel(activity);
                }
            }
            if (sdkCallbackListener != null) {
                sdkCallbackListener.onLoginResult(loginResult);
            }
        }

        @Override
        public void onPayResult(PayResult payResult) {
            if (sdkCallbackListener != null) {
                sdkCallbackListener.onPayResult(payResult);
            }
        }

        @Override
        public void onLogout() {
            // The account is cleared before the game hears of the logout; resetPanel only posts
            // the removal, so the panel leaves on a later main-looper turn.
            SdkContext.getInstance().account = null;
            DialogHelper dialogHelper = SdkContext.getInstance().dialogHelper;
            if (dialogHelper != null) {
                dialogHelper.resetPanel();
            }
            if (sdkCallbackListener != null) {
                sdkCallbackListener.onLogout();
            }
        }

        @Override
        public void onExit() {
            if (sdkCallbackListener != null) {
                sdkCallbackListener.onExit();
            }
        }
    };

    /**
     * Created on the first call; synchronized so two threads cannot each make an instance.
     */
    public static synchronized GameSdkFrameEntrance getInstance() {
        if (instance == null) {
            instance = new GameSdkFrameEntrance();
        }
        return instance;
    }

    /** The framework's start-up (what QCFXApplication.onCreate does). */
    public void initApplication(Application application) {
        SdkContext sdkContext = SdkContext.getInstance();
        // The context must be set before prepare(), which leaves config null when context is null;
        // init then reads the channel class name from the manifest meta-data.
        sdkContext.context = application;
        sdkContext.prepare();
        sdkContext.init(application);
        sdkContext.start();
        // Registers lifecycle callbacks so the current activity stays known even for activities
        // that never call into this class.
        StartupManager.init(application);
    }

    public void sdkInit(Activity activity, SdkCallbackListener listener) {
        sdkCallbackListener = listener;
        // The same listener also becomes SdkContext.payCallback.
        SdkContext.getInstance().payCallback = listener;
        StartupManager.setCurrentActivity(activity);
        Channel channel = SdkContext.getInstance().channel;
        if (channel == null) {
            // A missing channel is reported through channelListener, so the game's onInitResult
            // receives false instead of no answer at all.
            channelListener.onInitResult(false, "渠道未配置");
            return;
        }
        channel.init(activity, new HashMap<String, Object>(), channelListener);
    }

    public void sdkLogin(Activity activity) {
        StartupManager.setCurrentActivity(activity);
        // Without a channel the call does nothing beyond the log written by channel().
        Channel channel = channel();
        if (channel != null) {
            channel.login(activity, new HashMap<String, Object>(), channelListener);
        }
    }

    /** Through the official cashier when the config gives its address, else the channel's pay. */
    public void payment(Activity activity, PayOrderInfoBean order) {
        StartupManager.setCurrentActivity(activity);
        SdkContext sdkContext = SdkContext.getInstance();
        // The cashier route needs a loaded config with a non-empty cashierUrl and a DialogHelper.
        // It serializes the whole order bean for the page, while the channel route below sends
        // only five fields.
        if (sdkContext.config != null && !TextUtils.isEmpty(sdkContext.config.cashierUrl)
                && sdkContext.dialogHelper != null) {
            sdkContext.dialogHelper.showPayment(activity, sdkContext.config.cashierUrl, GsonUtils.toJson(order));
            return;
        }
        Channel channel = channel();
        if (channel == null) {
            // Unlike login, a missing channel here gives the game a FAILED PayResult.
            channelListener.onPayResult(new PayResult(PayResult.Type.FAILED, "渠道未初始化"));
            return;
        }
        // LinkedHashMap keeps insertion order, so the JSON keys come out as cpOrderId, serverId,
        // amount, charid, extinfo; amount carries the order's price.
        Map<String, String> orderJson = new LinkedHashMap<>();
        orderJson.put("cpOrderId", order.getCpOrderId());
        orderJson.put("serverId", order.getServerId());
        orderJson.put("amount", order.getPrice());
        orderJson.put("charid", order.getRoleId());
        orderJson.put("extinfo", order.getExtInfo());
        channel.pay(activity, GsonUtils.toJson(orderJson), channelListener);
    }

    public void reportRoleInfo(RoleInfoBean role) {
        Channel channel = channel();
        if (channel == null) {
            return;
        }
        // Same ordered-map approach: a role named "A" with id "7" starts as
        // {"role_name":"A","charId":"7",...}. uploadType and the bean's other fields are not sent.
        Map<String, String> roleJson = new LinkedHashMap<>();
        roleJson.put("role_name", role.getCpRoleName());
        roleJson.put("charId", role.getCpRoleId());
        roleJson.put("level", role.getCpRoleLevel());
        roleJson.put("power", role.getCpFightingCapacity());
        roleJson.put("serverid", role.getCpServerId());
        roleJson.put("servername", role.getCpServerName());
        // The activity comes from StartupManager and can be null if none was recorded or it has
        // been collected.
        channel.reportRoleInfo(StartupManager.getCurrentActivity(), GsonUtils.toJson(roleJson), channelListener);
    }

    public void exit(Activity activity, int keyCode, KeyEvent keyEvent) {
        StartupManager.setCurrentActivity(activity);
        Channel channel = channel();
        if (channel != null) {
            channel.exit(activity, keyCode, keyEvent, channelListener);
        }
    }

    public void logout() {
        Channel channel = channel();
        if (channel != null) {
            channel.logout(StartupManager.getCurrentActivity(), channelListener);
        }
    }

    /**
     * Shared lookup that logs when init found no channel and leaves each caller to decide what
     * null means.
     */
    private Channel channel() {
        Channel channel = SdkContext.getInstance().channel;
        if (channel == null) {
            Log.e(TAG, "渠道未初始化");
        }
        return channel;
    }

    // ---- activity lifecycle: the framework keeps the activity ----

    public void onCreate(Activity activity, Bundle extras) {
        StartupManager.setCurrentActivity(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        StartupManager.setCurrentActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StartupManager.setCurrentActivity(activity);
    }

    public void onStart(Activity activity) {
        StartupManager.setCurrentActivity(activity);
    }

    /**
     * Pause and stop keep the recorded activity, so it stays the target until another one is set
     * or StartupManager's destroy callback clears it.
     */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        StartupManager.setCurrentActivity(activity);
    }

    public void onRestart(Activity activity) {
        StartupManager.setCurrentActivity(activity);
    }

    public void onStop(Activity activity) {
    }

    /** The floating panel lives in the activity's window: take it down with the activity. */
    public void onDestroy(Activity activity) {
        SlidePanel panel = SlidePanel.getPanel();
        // The panel is removed only when its view was built with this activity as context, so
        // destroying another activity leaves it alone. The reset runs at once rather than being
        // posted as resetPanel does, so it happens before the activity is gone.
        if (panel.showing && panel.floatView != null && panel.floatView.getContext() == activity) {
            new ResetStateRunnable(SdkContext.getInstance().dialogHelper).run();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
