/*
 * Base type for one channel's adapter: subclasses implement init, login, logout, pay,
 * getSdkPlatform and reportRoleInfo, and report back through ChannelCallBackListener. initChannel,
 * exit and isNeedUploadRealNameInfo have defaults that a subclass may keep or override.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.torsatro.qcfx.sdk.dialog.DialogHelper;
import com.torsatro.qcfx.sdk.dialog.SdkContext;

import java.util.HashMap;

/**
 * One channel's adapter. SdkContext.init creates the class named in the manifest through the
 * (Context) constructor.
 */
public abstract class Channel {

    /**
     * The context given to the constructor, kept for subclasses.
     */
    protected final Context context;

    public Channel(Context context) {
        this.context = context;
    }

    /**
     * Does nothing by default.
     */
    public void initChannel(String channels) {
    }

    public abstract void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener channelCallBackListener);

    public abstract void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener channelCallBackListener);

    public abstract void logout(Activity activity, ChannelCallBackListener channelCallBackListener);

    public abstract void pay(Activity activity, String payInfo, ChannelCallBackListener channelCallBackListener);

    /**
     * Default exit: the framework's own exit dialog (confirm ends the process, cancel dismisses).
     */
    public void exit(Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener channelCallBackListener) {
        DialogHelper dialogHelper = SdkContext.getInstance().dialogHelper;
        // Uses a new DialogHelper when SdkContext holds none. The default ignores keyCode,
        // keyEvent and the listener.
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper();
        }
        dialogHelper.showExitDialog(activity);
    }

    public abstract String getSdkPlatform(Context context);

    public abstract void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener channelCallBackListener);

    /**
     * Defaults to false.
     */
    public boolean isNeedUploadRealNameInfo() {
        return false;
    }
}
