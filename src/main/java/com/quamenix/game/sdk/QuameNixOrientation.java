package com.quamenix.game.sdk;

/**
 * 横竖屏
 */
public class QuameNixOrientation {
    /**
     * Values for QuameNixSdkSetting.setOrientation. The setter accepts any other int without a
     * check.
     */
    public static final int LANDSCAPE = 0;//横屏
    public static final int PORTRAIT = 1;//竖屏

}
