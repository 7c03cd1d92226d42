package com.quamenix.game.sdk;

/**
 * Status codes passed to SDK callbacks, grouped by range: 10x init, 210 to 216 login and logout,
 * 22x pay, 23x role report, 24x exit, 25x certification.
 */
public class YCFSDKStatusCode {

	/** 初始化成功*/
	public static final int INIT_SUCC = 101;

	/** 初始化失败 */
	public static final int INIT_FAIL = 103;

	/** 登陆成功 */
	public static final int LOGIN_SUCCESS = 210;

	/** 登陆失败 */
	public static final int LOGIN_ERROR = 211;

	/** 登陆取消 */
	public static final int LOGIN_CANCEL = 212;

	/** 登出成功 */
	public static final int LOGOUT = 215;


    /** 切换账号 */
	public static final int LOG_SWITCH = 216;

	/** 充值取消 */
	public static final int PAY_CANCEL = 221;

	/** 充值失败 */
	public static final int PAY_ERROR = 222;

	/** 充值成功 */
	public static final int PAY_SUCCESS = 223;

	/** 上报成功 */
	public static final int GAME_ROLE_SUCCESS = 231;

	/** 上报失败 */
	public static final int GAME_ROLE_FAIL = 232;

	/** 退出成功，游戏逻辑已退出 */
	public static final int GAME_EXIT_SUCCESS = 241;

	/**退出取消，游戏逻辑没有退出*/
	public static final int GAME_EXIT_CANCEL = 242;

	/**退出未处理，在游戏启动后监听退出返回键，请自行处理逻辑（不退出游戏逻辑）*/
	public static final int GAME_EXIT_UNTREATED = 243;

	/** 未成年人认证成功 */
	public static final int ADULT_CERTIFICATION_SUCCESS = 250;

	/** 认证过程中异常退出 */
	public static final int ADULT_CERTIFICATION_ERROR = 251;

}
