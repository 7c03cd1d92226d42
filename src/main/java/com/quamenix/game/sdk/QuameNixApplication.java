/*
 * Application subclass whose onCreate runs the base setup, then hands this instance to
 * QuameNixApplicationUtils.onCreate for SDK-wide initialization.
 */
package com.quamenix.game.sdk;

import android.app.Application;

import com.quamenix.game.sdk.util.QuameNixApplicationUtils;

/**
 * SDK的全局的Application，进行一些全局的初始化操作
 */
public class QuameNixApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        //统一为主程序生命周期调用
        QuameNixApplicationUtils.onCreate(this);
    }

}
