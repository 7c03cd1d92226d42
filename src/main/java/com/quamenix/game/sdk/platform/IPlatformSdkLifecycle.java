/*
 * Callbacks that a host Activity forwards to the channel platform SDK: the lifecycle steps, plus
 * onNewIntent, onActivityResult, onBackPressed and permission results. An IPlatformSdk hands out
 * its implementation through getLifecycle.
 */
package com.quamenix.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道平台 SDK 的 Activity 生命周期转发
 */
public interface IPlatformSdkLifecycle {

    void onCreate(Activity activity, Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
