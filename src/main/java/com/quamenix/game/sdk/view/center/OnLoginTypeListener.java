package com.quamenix.game.sdk.view.center;

/**
 * 登录界面切换：1 一键注册，2 手机注册，3 账号登录，4 账号注册，5 客服
 */
public interface OnLoginTypeListener {

    void onLoginClickListener(int type);
}
