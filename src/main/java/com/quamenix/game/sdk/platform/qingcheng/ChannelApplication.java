/*
 * Application class that first runs the channel base class's onCreate, then the shared SDK
 * application setup, and then the channel SDK's application init, in that order.
 */
package com.quamenix.game.sdk.platform.qingcheng;

import com.quamenix.game.sdk.util.QuameNixApplicationUtils;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;

public class ChannelApplication  extends com.torsatro.gamesdk.channel.ChannelApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        QuameNixApplicationUtils.onCreate(this);
        GameSdkFrameEntrance.getInstance().initApplication(this);
    }
}
