package com.quamenix.game.sdk.data;

import com.quamenix.game.sdk.data.bean.UserInitRes;

/**
 * 初始化结果（/init 成功后保存）
 */
public class InitDataContainer {

    private static final InitDataContainer sInstance = new InitDataContainer();

    private boolean initSuc;
    private String bulletinUrl;
    private String userClauseUrl;
    private String sdkTitle;
    private String loginFbTips;
    private String forgotPwdUrl;

    private InitDataContainer() {
    }

    public static InitDataContainer getInstance() {
        return sInstance;
    }

    public void initData(UserInitRes res) {
        bulletinUrl = res.getBulletinUrl();
        userClauseUrl = res.getUserClauseUrl();
        sdkTitle = res.getSdkTitle();
        loginFbTips = res.getLoginFbTips();
        forgotPwdUrl = res.getForgotPwdUrl();
        initSuc = true;
    }

    public boolean isInitSuc() {
        return initSuc;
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
}
