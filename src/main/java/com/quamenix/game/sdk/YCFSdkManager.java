/*
 * Singleton entry point through which a game initialises the SDK, logs in, pays, submits
 * real-name, age and role data, drives the floating button and forwards Activity lifecycle events
 * to an optional platform SDK. initSDK stores the activity, setting and init listener, resolves
 * the IPlatformSdk through AutoSdkPlugin and registers application-wide activity callbacks that
 * track the current game activity, then initSDKData sets the debug flag, the channel and the pay
 * platform and starts PlatformInit. Login, pay, reportAdult, reportGameRole and the
 * floating-button methods check InitDataContainer's success flag and stop, usually reporting
 * through their listener, when it is false. A null listener throws
 * SDKCallbackListenerNullException rather than being reported. onDestroy unregisters the callbacks
 * and clears the singleton so the next defaultSDK() call starts from scratch.
 */
package com.quamenix.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.common.util.ApkCommentChannelHelper;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallBackListener;
import com.sboran.game.sdk.SDKCallbackListenerNullException;
import com.quamenix.game.sdk.autosdf.AutoSdkPlugin;
import com.quamenix.game.sdk.bulletin.BulletinDialog;
import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.data.LoginDataContainer;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.IPlatformSdk;
import com.quamenix.game.sdk.platform.PayData;
import com.quamenix.game.sdk.platform.PlatformInit;
import com.quamenix.game.sdk.platform.PlatformLogin;
import com.quamenix.game.sdk.platform.PlatformPay;
import com.quamenix.game.sdk.task.DataCallBack;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.quamenix.game.sdk.task.liulian.UpdateGameRoleTask;
import com.quamenix.game.sdk.task.liulian.UserAgeRequest;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;
import com.quamenix.game.sdk.view.center.BindIdentifyView;
import com.quamenix.game.sdk.widget.floating.FloatingViewWindow;

import java.util.HashMap;
import java.util.Map;

public class YCFSdkManager {

    /**
     * 防止重复点击
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3 * 1000;

    /**
     * TAG
     */
    public static String SdkManagerTag = "SdkManager";
    public static String QuameNixSdkTag = "QuameNixSdk";

    /**
     * QuameNixSDK版本号
     */
    public static final String SDK_VERSION_NAME = "v1.0.0";
    public static final int SDK_VERSION_CODE = 5;

    /**
     * 渠道
     */
    private static String mChannel;
    /**
     * 支付信息
     */
    public static PayData payData;
    /**
     * 运行上下文
     */
    private Activity mActivity;
    /**
     * SDK初始信息
     */
    private QuameNixSdkSetting mQuameNixSdkSetting;
    /**
     * 初始化结果监听
     */
    private SDKCallBackListener mOnInitListener;
    /**
     * 登陆结果监听
     */
    private SDKCallBackListener mOnLoginListener;
    /**
     * 支付结果监听
     */
    private SDKCallBackListener mOnPayListener;

    /**
     * Starts at 0, so the first pay() always passes the interval check; it is updated before the
     * listener and init checks, so a call that then fails those checks still opens a new 3000 ms
     * window.
     */
    private long mLastPayClickTime;
    /**
     * 登出结果监听
     */
    private SDKCallBackListener mOnLogoutListener;
    /**
     * 主动认证结果监听
     */
    private SDKCallBackListener mOnAuthenticationListener;
    /**
     * IPlatformSdk接口，与渠道平台对接
     */
    private IPlatformSdk mPlatformSdk;

    /**
     * Set true by showFloatingButton and false by hideFloatingButton, both only after the init
     * check passes; onResume and onPause read it to re-show or hide the SDK's own window when
     * there is no platform SDK.
     */
    private boolean isUserShowFloatingView = false;

    /**
     * 平台名称
     */
    private String mPlatformName = "yxchannelmain";
    /**
     * 单例
     */
    private static YCFSdkManager sdkManager;
    /**
     * Kept across showRealNamePopup calls and rebuilt only when the requested activity differs
     * from the dialog's owner activity.
     */
    private AlertDialog realNamePopupDialog;
    /**
     * The activity tracking callbacks registered by the last initSDK call, removed by the next
     * initSDK call and by onDestroy.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * 许可回调
     */

    public CheckApplyPermissionUtils.PermissionListener permissionListener = new CheckApplyPermissionUtils.PermissionListener() {
        @Override
        public void onPermissionGranted(Activity activity) {
            // The permission activity handed in is finished first, then initialisation resumes
            // with the activity, setting and listener saved by the last initSDK call; a null
            // listener makes initSDKData throw, and that exception is only printed here.
            activity.finish();
            try {
                initSDKData(mActivity, mQuameNixSdkSetting, mOnInitListener);
            } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPermissionDialog(Dialog permissionDialog) {
        }
    };

    /**
     * Keyed by Activity.hashCode(), so each activity gets at most one FloatingViewWindow; entries
     * are added on show in handlerShowBoRanFloatingView and removed when the lifecycle callbacks
     * see that activity destroyed.
     */
    private final Map<Integer, FloatingViewWindow> mFloatingViewMap = new HashMap<>();

    private YCFSdkManager() {
    }

    /**
     * Builds the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building a manager. Once onDestroy sets sdkManager to null, the next
     * call returns a new manager with no setting, listeners or platform SDK.
     */
    public static YCFSdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (YCFSdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new YCFSdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 初始化SDK
     *
     * @param boRanSdkSetting 初始化信息
     * @param listener        初始化结果回调监听
     */
    public void initSDK(Activity context, final QuameNixSdkSetting boRanSdkSetting, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // These three fields are stored before anything else because the lifecycle callbacks,
        // permissionListener and later calls such as login and pay read them.
        mActivity = context;
        mQuameNixSdkSetting = boRanSdkSetting;
        mOnInitListener = listener;
        Log.d(SdkManagerTag, "调用方法 -> initSDK()");
        Log.d(SdkManagerTag, "QuameNixSdkSetting -> " + boRanSdkSetting.toString());
        // The resources context is set first: the platform SDK lookup reads the manifest through it.
        UtilResources.initResourcesContext(mActivity.getApplication());
        // Resolved only once per manager instance; a repeated initSDK keeps the platform SDK found
        // by the first call.
        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        // Removing the callbacks saved by the previous initSDK before registering new ones leaves
        // a single set registered when initSDK is called more than once.
        context.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        context.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The default Activity.toString is the class name, '@' and a hash, so this skips
                // every activity class under com.quamenix.game.sdk. Opening one of the SDK's own
                // screens therefore neither replaces mActivity nor toggles the floating button.
                if (activity.toString().matches("com\\.quamenix\\.game\\.sdk.+")) {
                    return;
                }
                // The resumed game activity becomes mActivity, so later calls that take no
                // activity argument, such as logout, checkAge and the floating-button code, act on
                // it.
                mActivity = activity;
                // showFloatingButton applies its own init check, so before init succeeds this only
                // updates mActivity and logs.
                defaultSDK().showFloatingButton(activity);
                Log.d(QuameNixSdkTag, "onActivityResumed: " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.toString().matches("com\\.quamenix\\.game\\.sdk.+")) {
                    return;
                }
                // Setting mActivity to the pausing activity before hideFloatingButton makes the
                // hide act on that activity's window, since the hide path looks the window up by
                // mActivity's hash code.
                mActivity = activity;
                defaultSDK().hideFloatingButton();
                Log.d(QuameNixSdkTag, "onActivityPaused: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Removal uses the same hashCode key the show path stores under, so a window belonging
            // to a destroyed activity is no longer found by later show, hide or refresh calls.
            @Override
            public void onActivityDestroyed(Activity activity) {
                //活动销毁时，移除外层浮窗view
                mFloatingViewMap.remove(activity.hashCode());
            }
        });

        // Runs with the fields just stored; the same call is repeated from permissionListener once
        // permissions are granted.
        initSDKData(mActivity, mQuameNixSdkSetting, mOnInitListener);
    }

    /**
     * Validation order matters: a null listener throws before anything else, while a null context
     * or setting is reported to that listener as INIT_FAIL and returns without touching any state.
     */
    private void initSDKData(Activity context, final QuameNixSdkSetting setting, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        if (context == null) {
            listener.callBack(YCFSDKStatusCode.INIT_FAIL, "Context 上下文不存在");
            return;
        }
        if (setting == null) {
            listener.callBack(YCFSDKStatusCode.INIT_FAIL, "QuameNixSdkSetting不能为空");
            return;
        }
        mActivity = context;
        // The debug flag is applied before any network work so that later SdkUrl lookups see it.
        SdkUrl.DEBUG = setting.isDEBUG();
        Utils.getInstance().checkNet(mActivity);
        // The platform name replaces the default only when the platform SDK returns a non-empty
        // one; it must be settled before initChannel, which falls back to mPlatformName when the
        // APK comment carries no channel.
        if (mPlatformSdk != null
                && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(context))) {
            mPlatformName = mPlatformSdk.getPlatformName(context);
        }
        initChannel();
        // A logout listener set before initSDK could not be forwarded then, because mPlatformSdk
        // was still null; it is handed to the platform SDK here instead.
        if (mPlatformSdk != null && getOnLogoutListener() != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
        //支付
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
        //初始化SDK
        PlatformInit platformInit = new PlatformInit(context, setting, mPlatformSdk);
        //初始化SDK
        platformInit.initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                // mActivity and mQuameNixSdkSetting are read when PlatformInit fires this
                // callback, not when it was registered, so a game activity resumed in the meantime
                // is the one passed on.
                if (mPlatformSdk != null) {
                    mPlatformSdk.onLiuLianInitComplete(mActivity, mQuameNixSdkSetting);
                }
            }
        });
        // getChannel() reads the static channel that initChannel has just set.
        Log.d(SdkManagerTag, "platformName = " + mPlatformName + " _ channel = " + getChannel());
    }

    /**
     * 登陆
     *
     * @param context       上下文
     * @param listener 登陆结果回调监听
     */
    public void login(final Activity context, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // Unlike initSDKData, login records the activity before the listener null check, so even a
        // call that throws updates mActivity.
        Log.d(SdkManagerTag, "调用方法 -> login()");
        mActivity = context;
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        mOnLoginListener = listener;
        // Login is refused as not initialised when Utils.isEntity holds for the app id, the app
        // key or the channel, or when InitDataContainer reports that init did not succeed.
        if (Utils.getInstance().isEntity(mQuameNixSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mQuameNixSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnLoginListener.callBack(YCFSDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }
        // The network check comes after the init check, so an uninitialised SDK reports the init
        // message even when offline.
        if (!Utils.getInstance().checkNet(context)) {
            mOnLoginListener.callBack(YCFSDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        Log.d("bulletinUrl", "login: " + bulletinUrl);
        // With no bulletin URL the platform login starts at once; otherwise it runs from the
        // dialog's close callback, using the same context, setting, platform SDK and listener
        // captured here.
        if (TextUtils.isEmpty(bulletinUrl)) {
            new PlatformLogin(context, mQuameNixSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
        } else {
            //先显示公告，关闭后再登录
            BulletinDialog bulletinDialog = new BulletinDialog(mActivity, bulletinUrl, () -> new PlatformLogin(context,
                    mQuameNixSdkSetting,
                    mPlatformSdk,
                    mOnLoginListener).platformLogin());
            bulletinDialog.show();
        }
    }

    /**
     * 设置主动实名认证结果回调监听
     *
     * @param listener 自动认证结果回调监听
     */
    public void setOnAuthenticationListener(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(SdkManagerTag, "设置认证结果回调监听 -> setOnAuthenticationListener()");
        // The listener and activity are stored before validation, and the listener reaches the
        // platform SDK only after the init and network checks pass.
        this.mOnAuthenticationListener = listener;
        this.mActivity = activity;
        if (mOnAuthenticationListener == null) {
            throw new SDKCallbackListenerNullException("身份认证回调侦听器（listener）为空！");
        }
        if (Utils.getInstance().isEntity(mQuameNixSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mQuameNixSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnAuthenticationListener.callBack(YCFSDKStatusCode.INIT_FAIL, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            // The network failure here is reported with the literal code 211 rather than a
            // YCFSDKStatusCode constant, unlike the init failure above.
            mOnAuthenticationListener.callBack(211, "网络不可用");
            return;
        }
        // Without a platform SDK the listener is only kept in the field, where
        // getOnAuthenticationListener can return it.
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnAuthenticationListener(mOnAuthenticationListener);
        }
    }

    /**
     * 支付
     *
     * @param context  上下文
     * @param payData 支付信息
     * @param listener 支付结果回调监听
     */
    public void pay(Activity context, final PayData payData, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(SdkManagerTag, "调用方法 -> pay()");
        Log.d(SdkManagerTag, "PayData -> " + payData.toString());
        // Example: a call at t = 10000 ms is accepted and stores 10000; a call at t = 12000 ms
        // sees 2000 < 3000 and returns silently; a call at t = 13000 ms sees 3000, which is not
        // less than 3000, and proceeds.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            return;
        }
        mLastPayClickTime = System.currentTimeMillis();

        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        // Checks run in order (init flag, context, network, login state) and each failure reports
        // PAY_ERROR with its own message and returns.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(YCFSDKStatusCode.PAY_ERROR, "SDK未初始化成功");
            return;
        }
        if (context == null) {
            listener.callBack(YCFSDKStatusCode.PAY_ERROR, "Context 上下文不存在");
            return;
        }
        mActivity = context;
        if (!Utils.getInstance().checkNet(context)) {
            listener.callBack(YCFSDKStatusCode.PAY_ERROR, "网络不可用");
            return;
        }
        // Pay requires a logged-in user according to UserCookies, checked against the context
        // passed in.
        if (!UserCookies.getInstance(context).isLogin()) {
            listener.callBack(YCFSDKStatusCode.PAY_ERROR, "玩家未登录");
            return;
        }
        // The pay listener and pay data are replaced only after every check passes, so a rejected
        // call leaves the previous ones in place.
        mOnPayListener = listener;
        // Stored in the static field before platformPay runs, so other code can read the current
        // order through YCFSdkManager.payData.
        YCFSdkManager.payData = payData;
        PlatformPay.getInstance().platformPay(mActivity);
    }

    /**
     * 提交实名认证信息
     *
     * @param realName      实名
     * @param idCard        身份证号码
     * @param serverAuthenticationListener 认证回调结果监听器
     */
    public void identityAuthentication(String realName, String idCard, final SDKCallBackListener serverAuthenticationListener) {
        Log.d(SdkManagerTag, "调用方法 -> identityAuthentication()");
        Log.d(SdkManagerTag, "提交实名信息（姓名与身份证号不写入日志）");
        // The user's name goes under key realName and the ID number under key identify, then the
        // map passes through NewFetchSdkUrlParams.fetchParams built on mActivity before being
        // posted.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("realName", realName);
        postParams.put("identify", idCard);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_identify"), new NewFetchSdkUrlParams(mActivity).fetchParams(postParams), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String jsonResult = new String(responseBody);
                Log.d(SdkManagerTag, "实名认证JSON结果 -> " + jsonResult);
                Map result = new JsonObjectCoder().decode(jsonResult, null);
                // Success needs both HTTP 200 and a response status field equal to 1, for example
                // a body with status 1 gives ADULT_CERTIFICATION_SUCCESS; a 200 with status 0
                // gives ADULT_CERTIFICATION_ERROR with the server's msg appended to the failure
                // text.
                if (statusCode == 200) {
                    if (Integer.parseInt(result.get("status").toString()) == 1) {
                        if (serverAuthenticationListener != null) {
                            serverAuthenticationListener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_SUCCESS, "认证成功");
                        }
                    } else {
                        if (serverAuthenticationListener != null) {
                            serverAuthenticationListener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR, "认证失败" + result.get("msg").toString());
                        }
                    }
                } else {
                    if (serverAuthenticationListener != null) {
                        // A non-200 status that still arrives in onSuccess is reported as an
                        // error, again appending the decoded msg field.
                        serverAuthenticationListener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR, "认证失败，请重试" + result.get("msg").toString());
                    }
                }
            }

            // A transport failure is logged and reported as 251.
            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable throwable) {
                // The base handler's onFailure runs first, then the failure is logged and the
                // listener, when present, receives ADULT_CERTIFICATION_ERROR.
                super.onFailure(statusCode, headers, responseBody, throwable);
                Log.d(SdkManagerTag, "实名认证失败 -> " + throwable.getMessage());
                if (serverAuthenticationListener != null) {
                    serverAuthenticationListener.callBack(YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR, "认证失败，请重试");
                }
            }
        });
    }

    /**
     * 检查年龄
     */
    public void checkAge(DataCallBack<Integer> callBack) throws SDKCallbackListenerNullException {
        if (callBack == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        // The request is built on the last stored mActivity, which may be the resumed game
        // activity rather than the one used at init.
        UserAgeRequest.getInstance(mActivity).checkAge(callBack);
    }

    /**
     * 上报是否成年
     */
    public void reportAdult(Activity context, String birthday, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // Stays 0 when the birthday is empty, so an empty birthday reports type 0 to the overload
        // below.
        int age = 0;
        if (!TextUtils.isEmpty(birthday)) {
            Map bir = Utils.getBirAgeSex(birthday);
            // Utils.getBirAgeSex returns the age as a String under key age, which is parsed to an
            // int before bucketing.
            age = Integer.parseInt((String) bir.get("age"));
            // Buckets: under 8 gives 1, 8 to 15 gives 2, 16 and 17 give 3, 18 and over give 4; for
            // example age 15 maps to 2 and age 17 to 3.
            if (age < 8) {
                // 8岁以下
                age = 1;
            } else if (age >= 8 && age < 16) {
                // 8岁以上，16岁以下
                age = 2;
            } else if (age >= 16 && age < 18) {
                // 16岁以上
                age = 3;
            } else {
                //成年
                age = 4;
            }
        }
        // The bucketed type, or 0, is passed on to the int overload, which applies the listener
        // and init checks.
        reportAdult(context, age, listener);

    }

    /**
     * 上报是否成年
     *
     * @param type 是否成年类型
     */
    public void reportAdult(Activity activity, int type, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(SdkManagerTag, "调用方法 -> reportAdult()");
        Log.d(SdkManagerTag, "年龄 -> " + type);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("是否成年回调侦听器（listener）为空！");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(YCFSDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }
        // The type is sent to UserAgeRequest as its decimal String form, for example 4 becomes the
        // string 4.
        UserAgeRequest ageRequest = UserAgeRequest.getInstance(activity);
        ageRequest.updateIsAdult(String.valueOf(type), listener);
    }

    public void showRealNamePopup(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> showRealNamePopup()");
        // No extra parameters are passed; only the userToken entry of the fetched map is used,
        // handed to the bind view.
        Map<String, String> postParams = new NewFetchSdkUrlParams(activity).fetchParams(null);
        BindIdentifyView bindIdentifyView = new BindIdentifyView(activity, postParams.get("userToken"), new BindIdentifyView.OnBindIdentifyListener() {
            @Override
            public void bindIdentifyClick(int position) {
                // The click position is not used; a click closes the shared dialog unless the
                // activity is already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                if (realNamePopupDialog.isShowing()) {
                    realNamePopupDialog.dismiss();
                }
            }
        });
        // The dialog is built for the activity passed in and reused by later calls with that
        // activity.
        if (realNamePopupDialog == null || realNamePopupDialog.getOwnerActivity() != activity) {
            realNamePopupDialog = new AlertDialog.Builder(activity).setView(bindIdentifyView).create();
            realNamePopupDialog.setOwnerActivity(activity);
            realNamePopupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Showing is skipped when the activity is finishing or the dialog is already visible, so
        // repeated calls do not show it twice.
        if (!activity.isFinishing() && !realNamePopupDialog.isShowing()) {
            realNamePopupDialog.show();
        }
    }


    /**
     * 构建角色信息，调用平台接口进行上报
     *
     * @param gameRoleInfo 角色信息
     * @param listener     角色信息提交回调
     */
    public void reportGameRole(final Activity context, final GameRoleInfo gameRoleInfo, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(SdkManagerTag, "调用方法 -> reportGameRole()--GameRoleInfo -> " + gameRoleInfo);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }
        // Both null checks above throw SDKCallbackListenerNullException, even the one for missing
        // role info; only the init failure goes to the listener.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(YCFSDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }
        // The server report and the platform commit are both started here; the platform commit
        // does not wait for the task's listener.
        UpdateGameRoleTask task = UpdateGameRoleTask.getInstance(context);
        task.updateGameRole(listener, gameRoleInfo);
        if (mPlatformSdk != null) {
            mPlatformSdk.commitGameRole(gameRoleInfo);
        }
    }

    /**
     * 设置自动登出结果监听
     *
     * @param mOnLogoutListener 自动登出结果回调监听
     */
    public void setOnLogoutListener(SDKCallBackListener mOnLogoutListener) {
        Log.d(SdkManagerTag, "调用方法 ->设置登出结果回调监听 setOnLogoutListener()");
        // Can be called before or after initSDK: when the platform SDK is not yet known,
        // initSDKData forwards the stored listener later.
        this.mOnLogoutListener = mOnLogoutListener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(this.mOnLogoutListener);
        }
    }

    /**
     * 注销平台及SDK账号
     */
    public void logout() {
        // The platform SDK always gets logout; the local clean-up and callback below run only when
        // a logout listener is set.
        if (mPlatformSdk != null) {
            mPlatformSdk.logout();
        }
        if (mOnLogoutListener != null) {
            UserCookies.getInstance(mActivity).clearUserInfo();
            hideFloatingButton();
            // The listener is called after the user info is cleared and the floating button
            // hidden, so it sees the logged-out state.
            mOnLogoutListener.callBack(YCFSDKStatusCode.LOGOUT, "注销");
        }
    }

    /**
     * 返回键退出游戏，有平台SDK时交由平台处理
     */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        // Only the back key is handled; any other key returns false at once and no listener is
        // called.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Log.d(SdkManagerTag, "调用方法 -> exitGame()");
        // With a platform SDK, both the return value and any listener call come from the platform
        // SDK.
        if (mPlatformSdk != null) {
            return mPlatformSdk.exitGame(activity, keyCode, event, listener);
        } else if (listener != null) {
            // Without a platform SDK the listener receives GAME_EXIT_UNTREATED with a null message
            // and false is returned, leaving the back key to the game.
            listener.callBack(YCFSDKStatusCode.GAME_EXIT_UNTREATED, null);
            return false;
        }
        return false;
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloatingButton(Activity context) {
        mActivity = context;
        Log.d(SdkManagerTag, "调用方法 -> showFloatingButton()");

        //判断sdk是否初始化
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(SdkManagerTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        // Recorded so that onResume re-shows the SDK's own window when there is no platform SDK.
        isUserShowFloatingView = true;

        // The SDK's own window is used only without a platform SDK, and
        // handlerShowBoRanFloatingView further requires floating status 1.
        if (mPlatformSdk == null) {
            handlerShowBoRanFloatingView(true);
        }

        //刷新悬浮框
        int hashCode = mActivity.hashCode();
        // An existing window for the current activity has its items refreshed on every call,
        // whether or not it was just shown.
        if (mFloatingViewMap.containsKey(hashCode)) {
            mFloatingViewMap.get(hashCode).refItemsData();
        }
        // Floating status 2 hands the button to the platform SDK's own float view instead of the
        // SDK's window.
        if (mPlatformSdk != null && mQuameNixSdkSetting != null && mQuameNixSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.showFloatView(mActivity);
        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloatingButton() {
        Log.d(SdkManagerTag, "调用方法 -> hideFloatingButton()");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.d(SdkManagerTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        // Called even with a platform SDK; it returns early there unless floating status is 1.
        handlerShowBoRanFloatingView(false);
        isUserShowFloatingView = false;
        // Mirrors showFloatingButton: with floating status 2 the platform SDK's float view is
        // closed for mActivity.
        if (mPlatformSdk != null && mQuameNixSdkSetting != null && mQuameNixSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.closeFloatView(mActivity);
        }
    }

    /**
     * 处理SDK针对单独活动展示悬浮窗/隐藏
     *
     * @param isShow 显示/隐藏
     */
    private void handlerShowBoRanFloatingView(boolean isShow) {
        // Every path below applies only when the setting exists and its floating status is 1.
        if (mQuameNixSdkSetting == null || mQuameNixSdkSetting.getLockFloatingCannelStatus() != 1) {
            return;
        }

        if (isShow) {
            Log.i(QuameNixSdkTag, "开始悬浮框调用");
            // Showing needs a logged-in user and a loaded floating item list from
            // LoginDataContainer; otherwise it only logs and returns.
            if (!UserCookies.getInstance(mActivity).isLogin() || LoginDataContainer.getInstance().getFloatingItemList() == null) {
                Log.i(QuameNixSdkTag, "悬浮框调用异常:请先登录");
                return;
            }
            // Windows are created once per activity hash code and reused on later shows for the
            // same activity.
            int hashCode = mActivity.hashCode();
            if (!mFloatingViewMap.containsKey(hashCode)) {
                mFloatingViewMap.put(hashCode, new FloatingViewWindow(mActivity));
            }
            final FloatingViewWindow floatingViewWindow = mFloatingViewMap.get(hashCode);

            //显示悬浮框
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // The post defers the show to a later UI-thread turn, after the current
                    // callback returns. The window is the one of the activity that asked.
                    floatingViewWindow.showFloatingView();
                }
            });
        } else {
            //隐藏悬浮框
            int hashCode = mActivity.hashCode();
            // Hiding only acts on a window already created for mActivity; otherwise it just logs.
            if (mFloatingViewMap.containsKey(hashCode)) {
                mFloatingViewMap.get(hashCode).hideFloatingView();
            } else {
                Log.i(QuameNixSdkTag, "悬浮框隐藏失败（当前没有显示）");
            }
        }
    }

    /**
     * 新的intent
     */
    public void onNewIntent(Activity activity, Intent data) {
        Log.d(SdkManagerTag, "调用方法 -> onNewIntent()");
        // This and the lifecycle forwarders below pass the event on only when a platform SDK and
        // its lifecycle object both exist; otherwise they just log.
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, data);
        }
    }

    /**
     * 处理activity结果
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(SdkManagerTag, "调用方法 -> onActivityResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 接入方法
     */
    public void onCreate(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onCreate()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            // The activity's own current intent is forwarded along with the activity.
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    /**
     * SDK接入方法
     */
    public void onRestart(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onRestart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onStart(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onStart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStart(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onResume(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onResume()" + "-- isUserShowFloatingView:" + isUserShowFloatingView);
        // Re-shows the SDK's own window on resume only when there is no platform SDK and the last
        // floating-button call was a show.
        if (mPlatformSdk == null && isUserShowFloatingView) {
            handlerShowBoRanFloatingView(true);
        }

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onPause(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onPause()");

        // Hides the SDK's own window on pause under the same conditions, leaving
        // isUserShowFloatingView set so the next onResume shows it again.
        if (mPlatformSdk == null && isUserShowFloatingView) {
            handlerShowBoRanFloatingView(false);
        }

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onStop(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onStop()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onDestroy(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onDestroy()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        // Unregistered through the Application of the activity passed in, removing the callbacks
        // saved by the last initSDK.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // The singleton is dropped together with its listeners, activity callbacks, platform SDK
        // and floating windows, so the next defaultSDK() call builds a fresh manager. The static
        // mChannel and payData are left as they are.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        sdkManager = null;
        // Resources are released last; a new initSDK sets the resources context again before
        // looking up the platform SDK.
        UtilResources.destroy();
    }

    /**
     * SDK接入方法
     */
    public void onBackPressed(Activity activity) {
        Log.d(SdkManagerTag, "调用方法 -> onBackPressed()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onBackPressed(activity);
        }
    }

    /**
     * SDK接入方法
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(SdkManagerTag, "调用方法 -> onRequestPermissionsResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk
                    .getLifecycle()
                    .onRequestPermissionsResult(
                            activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * 返回渠道名称
     */
    public static String getChannel() {
        // Null until initSDKData runs initChannel; being static, it can be read without the
        // singleton.
        return mChannel;
    }

    /**
     * 获取SDK初始化信息
     */
    public QuameNixSdkSetting getBoRanSdkSetting() {
        return mQuameNixSdkSetting;
    }

    /**
     * 返回初始化结果回调侦听器
     */
    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    /**
     * 返回登陆结果回调侦听器
     */
    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    /**
     * 返回支付结果回调侦听器
     */
    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    /**
     * 返回自动登出结果回调侦听
     */
    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    /**
     * 返回认证结果回调侦听
     */
    public SDKCallBackListener getOnAuthenticationListener() {
        return mOnAuthenticationListener;
    }

    /**
     * 获取平台名称
     */
    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * 获取平台SDK接口
     */
    public IPlatformSdk getPlatformSdk() {
        return mPlatformSdk;
    }

    /**
     * The channel read from the APK comment wins; when it is empty the platform name is used, so
     * initChannel must run after mPlatformName is settled.
     */
    private void initChannel() {
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }
}
