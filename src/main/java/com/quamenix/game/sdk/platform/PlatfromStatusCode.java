package com.quamenix.game.sdk.platform;

//平台sdk状态码
public class PlatfromStatusCode {

    /**
     * 初始化成功
     */
    public static final int INIT_SUCC = 1;

    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = 2;
    /**
     * 登陆成功
     */
    public static final int LOGIN_SUCCESS = 3;

    /**
     * 登陆取消
     */
    public static final int LOGIN_CANCEL = 4;

    /**
     * 登陆失败
     */
    public static final int LOGIN_FAIL = 5;


    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 6;

    /**
     * 支付取消
     */
    public static final int PAY_CANCEL = 7;

    /**
     * 支付失败
     */
    public static final int PAY_FAIL = 8;

    /**
     * 支付完成，等待回调结果
     */
    public static final int PAY_SUBMIT_ORDER = 9;


    /**
     * 成人认证成功
     */
    public static final int ADULT_CERTIFICATION_SUCCESS = 250;


    /**
     * 成人认证失败
     */
    public static final int ADULT_CERTIFICATION_ERROR = 251;
}
