package com.torsatro.qcfx.sdk.dialog;

import android.content.Context;
import android.util.Log;

import com.torsatro.gamesdk.channel.ParamUtils;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;

import org.json.JSONObject;

/**
 * The channel framework's state. Start-up order (QCFXApplication / GameSdkFrameEntrance.initApplication):
 * context = the Application, prepare(), init(app), start().
 */
public class SdkContext {

    private static final String TAG = "QCFX_LOG";
    /** The framework's config asset: {"gameId", "sdkVersion", "cashierUrl" (optional)}. */
    public static final String CONFIG_ASSET = "qcfx_config.json";
    /** Manifest meta-data naming the Channel class. */
    public static final String CHANNEL_META_KEY = "QCFX_CHANNEL";

    private static SdkContext instance;

    public Context context;
    public Config config;
    public DialogHelper dialogHelper;
    public Channel channel;
    public String sdkPlatform;
    public boolean deviceInfoEnabled;
    public LoginResult account;
    public SdkCallbackListener payCallback;

    /** The framework's config asset; absent keys are "". */
    public static class Config {
        public String gameId;
        public String sdkVersion;
        public String cashierUrl;
    }

    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    /** Reads the config asset (config stays null when it is missing or bad) and makes the DialogHelper. */
    public void prepare() {
        dialogHelper = new DialogHelper();
        config = null;
        if (context == null) {
            return;
        }
        try {
            JSONObject json = ParamUtils.readAssetAsJson(context, CONFIG_ASSET);
            Config c = new Config();
            c.gameId = json.optString("gameId", "");
            c.sdkVersion = json.optString("sdkVersion", "");
            c.cashierUrl = json.optString("cashierUrl", "");
            config = c;
        } catch (Exception e) {
            Log.e(TAG, "读取配置失败：" + CONFIG_ASSET, e);
        }
    }

    /** Creates the Channel class named by the manifest meta-data (constructor (Context)). */
    public void init(Context ctx) {
        channel = null;
        sdkPlatform = null;
        String className = ParamUtils.getMetaDataSafety(ctx, CHANNEL_META_KEY);
        if (className.isEmpty()) {
            Log.e(TAG, "未配置渠道：" + CHANNEL_META_KEY);
            return;
        }
        try {
            channel = (Channel) Class.forName(className).getConstructor(Context.class).newInstance(ctx);
            sdkPlatform = channel.getSdkPlatform(ctx);
        } catch (Exception e) {
            channel = null;
            sdkPlatform = null;
            Log.e(TAG, "渠道创建失败：" + className, e);
        }
    }

    public void start() {
        deviceInfoEnabled = true;
    }

    public void closePayment() {
        if (dialogHelper != null) {
            dialogHelper.closePayment();
        }
    }
}
