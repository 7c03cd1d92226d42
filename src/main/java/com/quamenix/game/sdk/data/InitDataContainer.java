/*
 * Keeps the last parsed init answer in one shared instance. Until initData gets a non-null answer,
 * isInitSuc is false and each getter returns null rather than throwing.
 */
package com.quamenix.game.sdk.data;

import com.quamenix.game.sdk.data.bean.UserInitRes;

/**
 * 初始化结果（/init 成功后保存）
 */
public class InitDataContainer {

    private static final InitDataContainer sInstance = new InitDataContainer();

    private UserInitRes initRes;

    private InitDataContainer() {
    }

    public static InitDataContainer getInstance() {
        return sInstance;
    }

    /**
     * Passing null puts the container back into the not-initialised state.
     */
    public void initData(UserInitRes res) {
        initRes = res;
    }

    public boolean isInitSuc() {
        return initRes != null;
    }

    public String getBulletinUrl() {
        return initRes == null ? null : initRes.getBulletinUrl();
    }

    public String getUserClauseUrl() {
        return initRes == null ? null : initRes.getUserClauseUrl();
    }

    public String getSdkTitle() {
        return initRes == null ? null : initRes.getSdkTitle();
    }

    public String getLoginFbTips() {
        return initRes == null ? null : initRes.getLoginFbTips();
    }

    public String getForgotPwdUrl() {
        return initRes == null ? null : initRes.getForgotPwdUrl();
    }
}
