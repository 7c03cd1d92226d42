package com.torsatro.gamesdk.channel;

import android.app.Application;

/**
 * Base Application of the channel builds (QCFXApplication and qingcheng.ChannelApplication extend it).
 * The subclasses run the framework's start-up after super.onCreate().
 */
public class ChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
