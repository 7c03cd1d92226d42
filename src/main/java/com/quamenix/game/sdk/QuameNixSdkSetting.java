/*
 * Holds the game's SDK configuration: debug flag, appid and appkey, lock statuses for the login
 * channel and floating window, orientation, and splash image resource ids. Splash images are given
 * as drawable names and turned into ids once, through UtilResources in setSplashImg, so the
 * getters return ints. As a Parcelable it carries only the debug flag, appid and appkey through a
 * Parcel. CREATOR rebuilds an instance with every other field at its default.
 */
package com.quamenix.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sboran.game.common.util.UtilResources;

/**
 * SDK 设置
 */
public class QuameNixSdkSetting implements Parcelable {


    /**
     * 是否debug 模式
     */
    private boolean DEBUG;

    /**
     * 游戏的appid
     */
    private String appid;

    /**
     * 游戏的appkey
     */
    private String appkey;


    /**
     * 锁定登录渠道状态
     */
    private int lockLoginChannelStatus;
    /**
     * 锁定悬浮窗初始化状态
     */
    private int lockFloatingCannelStatus;

    /**
     * 游戏横屏或者竖屏,该值是设置,横竖屏使用QuameNixOrientation 中的LANDSCAPE 或 PORTRAIT
     */
    private int orientation;
    private String gameName;
    /**
     * 横版启动图
     */
    private int splashImgH;

    /**
     * 竖版启动图
     */
    private int splashImgV;


    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Expects QuameNixOrientation.LANDSCAPE or PORTRAIT; nothing here rejects other values.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * 设置游戏的启动图
     *
     * @param splashImgH 横版启动图
     * @param splashImgV 竖版启动图
     */
    public void setSplashImg(String splashImgH, String splashImgV) {
        // Each name is resolved when this is called, and the stored id is what getSplashImgH or
        // getSplashImgV later returns. Both ids are logged so a name that resolves wrongly shows
        // up in the debug log.
        this.splashImgH = UtilResources.getDrawableId(splashImgH);
        this.splashImgV = UtilResources.getDrawableId(splashImgV);
        Log.d("QuameNixSdkSetting", "splashImgH:" + this.splashImgH);
        Log.d("QuameNixSdkSetting", "splashImgV:" + this.splashImgV);

    }

    public int getSplashImgH() {
        return splashImgH;
    }

    public int getSplashImgV() {
        return splashImgV;
    }


    @Override
    public int describeContents() {//内容接口描述，默认返回0即可
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {//写入外部提供的Parcel中
        // The boolean goes out as one byte, 1 or 0. The write order DEBUG, appid, appkey must
        // match the read order in createFromParcel.
        out.writeByte((byte) (this.DEBUG ? 1 : 0));
        out.writeString(this.appid);
        out.writeString(this.appkey);
    }


    public static final Parcelable.Creator<QuameNixSdkSetting> CREATOR = new Parcelable.Creator<QuameNixSdkSetting>() {
        @Override
        public QuameNixSdkSetting createFromParcel(Parcel in) {
            QuameNixSdkSetting bean = new QuameNixSdkSetting();
            // Any nonzero byte reads back as true. Lock statuses, orientation and the splash ids
            // stay 0, and gameName stays null, because they were never written.
            bean.DEBUG = in.readByte() != 0;
            bean.appid = in.readString();
            bean.appkey = in.readString();
            return bean;
        }

        @Override
        public QuameNixSdkSetting[] newArray(int size) {
            return new QuameNixSdkSetting[size];
        }
    };


    @Override
    public String toString() {
        return "QuameNixSdkSetting{" +
                "DEBUG=" + DEBUG +
                ", appid='" + appid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", lockLoginChannelStatus=" + lockLoginChannelStatus +
                ", lockFloatingCannelStatus=" + lockFloatingCannelStatus +
                ", gameName='" + gameName + '\'' +
                ", splashImgH=" + splashImgH +
                ", splashImgV=" + splashImgV +
                '}';
    }
}
