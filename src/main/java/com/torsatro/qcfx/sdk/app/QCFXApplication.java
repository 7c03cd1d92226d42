/*
 * Application entry point: after the channel base class starts, it gives itself to the shared
 * SdkContext, runs its prepare, init and start steps with a version banner logged between prepare
 * and init, then starts the StartupManager.
 */
package com.torsatro.qcfx.sdk.app;

import android.util.Log;

import com.torsatro.gamesdk.channel.ChannelApplication;
import com.torsatro.qcfx.sdk.dialog.SdkContext;
import com.torsatro.qcfx.sdk.startup.StartupManager;

public class QCFXApplication extends ChannelApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // DeviceInfo reads this context field to look up the Android ID, so it is set before any
        // other SDK step.
        SdkContext.getInstance().context = this;
        SdkContext.getInstance().prepare();
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.0.7_20240523");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        SdkContext.getInstance().init(this);
        SdkContext.getInstance().start();
        StartupManager.init(this);
    }
}
