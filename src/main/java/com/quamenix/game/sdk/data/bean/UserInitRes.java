/*
 * Gson target for the init answer: here only status is interpreted, through isSuccess, and the
 * other fields are read through getters by code such as InitDataContainer. There are no setters,
 * so values come only from Gson's field reflection.
 */
package com.quamenix.game.sdk.data.bean;

/**
 * /init 应答（字段名与 JSON 相同，由 JsonDataParser 用 Gson 填充）
 */
public class UserInitRes {

    /**
     * If the JSON has no status it stays 0, so isSuccess is false; only exactly 1 counts as
     * success.
     */
    private int status;
    private String msg;
    /**
     * These mode numbers are passed on without being interpreted here.
     */
    private int loginMode;
    private int floatingMode;
    private String splash_p;
    private String splash_h;
    private String bulletinUrl;
    private String userClauseUrl;
    private String sdkTitle;
    private String loginFbTips;
    private String forgotPwdUrl;
    /**
     * Mapped as a nested object; null when the answer has no newSdkVersion key.
     */
    private NewSdkVersionDTO newSdkVersion;

    public boolean isSuccess() {
        return status == 1;
    }

    public String getMsg() {
        return msg;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public NewSdkVersionDTO getNewSdkVersion() {
        return newSdkVersion;
    }

    @Override
    public String toString() {
        return "UserInitRes{status=" + status + ", msg='" + msg + "', loginMode=" + loginMode
                + ", floatingMode=" + floatingMode + ", splash_p='" + splash_p + "', splash_h='" + splash_h
                + "', bulletinUrl='" + bulletinUrl + "', userClauseUrl='" + userClauseUrl + "', sdkTitle='" + sdkTitle
                + "', loginFbTips='" + loginFbTips + "', forgotPwdUrl='" + forgotPwdUrl
                + "', newSdkVersion=" + newSdkVersion + '}';
    }
}
