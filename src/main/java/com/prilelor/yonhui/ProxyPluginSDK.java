/*
 * Connects the game framework, reached through JyslSDK and PrileLorConfig, to the channel SDK
 * returned by YCFSdkManager.defaultSDK(), through one lazily created instance. initChannelSDK
 * configures and starts the channel SDK and reports the outcome through the framework result
 * callback. login gets a channel token, loginVerifyToken exchanges it with the framework server,
 * and the reply fills PrileLorConfig's user fields and this object's mUid. localpay creates a
 * framework order first and only then may hand it to SdkPay, while role uploads and lifecycle
 * events are forwarded as they come. Most calls act on mActivity, which initChannelSDK, InitSDK or
 * onCreate must set before login or payment can do anything.
 */
package com.prilelor.yonhui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.MessageService;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.yonhui.plugin.ProxyPayPlugin;
import com.sboran.game.sdk.SDKCallBackListener;
import com.sboran.game.sdk.SDKCallbackListenerNullException;
import com.quamenix.game.sdk.YCFGameRoleType;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.PayData;
import com.quamenix.game.sdk.task.DataCallBack;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {
    private String TAG = "yonhui-9130";
    private static ProxyPluginSDK instance;
    private Activity mActivity;
    private String mAccount;
    private String Da_appId = ""; //渠道分配的Appid
    private String Da_appKey = "";//渠道分配的APPkey
    /**
     * Set from the verified user_id in loginVerifyToken and passed to the order request in
     * localpay; until a login is verified it is null, and String.valueOf then yields the text
     * "null".
     */
    private  String mUid;


    private ProxyPluginSDK() {
    }

    /**
     * The first call creates the instance and later calls return the same one; since the
     * constructor is private, this is the only way to get an instance.
     */
    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;

    }


    /**
     * Reads the debug flag, appId and appKey from PlatformConfig, starts the channel SDK with them
     * and then registers the logout listener; the init result reaches the game only through the
     * asynchronous callback, not through a return value.
     */
    public void initChannelSDK() {
        mActivity = JyslSDK.getInstance().getActivity();
        String DEBUG = PlatformConfig.getInstance().getData("JYSL_DEBUG","false");
        // parseBoolean gives true only for the text "true" in any letter case, so a value such as
        // "1" or "yes" leaves debug off.
        boolean isDebug = Boolean.parseBoolean(DEBUG);
        String Da_appId = PlatformConfig.getInstance().getData("appId","");
        String Da_appKey = PlatformConfig.getInstance().getData("appKey","");
        try {
            QuameNixSdkSetting setting = new QuameNixSdkSetting();
            setting.setAppid(Da_appId);
            setting.setAppkey(Da_appKey);
            setting.setDEBUG(isDebug);
            // Both branches send the same four fields (game id, partner id, channel id, game
            // package) and differ only in the isInit flag and the result code, 1 for success and 2
            // for failure.
            YCFSdkManager.defaultSDK().initSDK(mActivity, setting, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    // Every code other than INIT_SUCC is treated as failure, so no other status
                    // code needs a branch of its own.
                    if (code != YCFSDKStatusCode.INIT_SUCC) {
                        DcLogUtil.d(TAG,
                                String.format("init fail. code=%d _ error=%s", code, msg));
                        PrileLorConfig.getInstance().setIsInit(false);
                        JSONObject initInfofail = new JSONObject();
                        try {
                            initInfofail.put("game_id", PrileLorConfig.JYSL_GAMEID);
                            initInfofail.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                            initInfofail.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                            initInfofail.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
                            JyslSDK.getInstance().getResultCallback().onResult(2, initInfofail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DcLogUtil.d(TAG, "init success. msg： " + msg);
                        PrileLorConfig.getInstance().setIsInit(true);
                        JSONObject initInfo = new JSONObject();
                        try {
                            initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
                            initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                            initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
                            JyslSDK.getInstance().getResultCallback().onResult(1, initInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }

        // This registration sits outside the try above, so the logout listener is still installed
        // when initSDK throws SDKCallbackListenerNullException.
        YCFSdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (code == YCFSDKStatusCode.LOGOUT){//注销成功
                    DcLogUtil.d(TAG, "注销成功");
                    DcLogUtil.e(TAG, "logout start");
                    // Result 7 goes out with a null payload before the login flag is cleared. When
                    // Game_Type is "h5", which is also the default when it is unset, the channel
                    // login opens again at once; other game types must start login themselves.
                    JyslSDK.getInstance().getResultCallback().onResult(7, null);
                    String Game_Type = PlatformConfig.getInstance().getData("Game_Type","h5");
                    PrileLorConfig.getInstance().setIsLogin(false);
                    if (Game_Type.equals("h5")) {
                        ProxyPluginSDK.this.login();
                    }
                }else if (code == YCFSDKStatusCode.LOG_SWITCH){//切换账号成功
                    DcLogUtil.d(TAG, "切换账号成功");
                }
            }
        });

    }

    /**
     * Stores the activity and passes control to DcInit.beginInit; this method does not call
     * initChannelSDK itself.
     */
    public void InitSDK() {
        mActivity = JyslSDK.getInstance().getActivity();

        DcInit.getInstance().beginInit();
    }

    /**
     * Returns quietly if no activity has been captured yet. On LOGIN_SUCCESS the channel message
     * is parsed as JSON, and its optional "token" (empty when absent) is sent for verification as
     * yh_token. A cancel is ignored, and any other code is only logged.
     */
    public void login() {
        DcLogUtil.d(TAG, "login up");
        if (null == mActivity) {
            return;
        }

        try {
            YCFSdkManager.defaultSDK().login(mActivity, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    switch (code) {
                        case YCFSDKStatusCode.LOGIN_SUCCESS:
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                DcLogUtil.d(TAG, String.format("loginSuccess called with: msg = [%s]", msg));
                                // A TreeMap is used because loginVerifyToken takes a SortedMap,
                                // which keeps the request keys in sorted order.
                                SortedMap<String,String> params = new TreeMap<>();
                                String token = "";
                                if (jsonObject.has("token")){
                                    token = jsonObject.getString("token");
                                }
                                params.put("yh_token", token);
                                // The verification request is asynchronous, so the age check and
                                // floating button below run as soon as it is sent, before the
                                // server has accepted the token.
                                loginVerifyToken(params);
                            } catch (JSONException e) {
                                // A malformed login message throws out of the callback here, so
                                // the age check and floating button are skipped for that login.
                                throw new RuntimeException(e);
                            }
                            //是否成年认证
                            doCheckAge();
                            //显示悬浮框
                            YCFSdkManager.defaultSDK().showFloatingButton(mActivity);
                            break;
                        case YCFSDKStatusCode.LOGIN_CANCEL:
                            break;
                        default:
                            DcLogUtil.e(TAG, String.format("loginFail called with: code = [%s] errMsg = [%s]", code, msg));
                            break;
                    }
                    }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the authentication listener and, only when it reports ADULT_CERTIFICATION_SUCCESS,
     * queries the age bracket. The result is only logged, so nothing in login or payment depends
     * on it. Codes other than the three handled are ignored.
     */
    private void doCheckAge() {
        try {
            YCFSdkManager.defaultSDK().setOnAuthenticationListener(mActivity, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    switch (code) {
                        //是否成年认证接口初始化成功
                        case YCFSDKStatusCode.ADULT_CERTIFICATION_SUCCESS:
                            try {
                                YCFSdkManager.defaultSDK().checkAge(new DataCallBack<Integer>(){
                                    @Override
                                    public void onError(String error) {
                                        //是否成年认证失败回调
                                        DcLogUtil.e(TAG, "是否成年认证失败。error: " + error);
                                    }

                                    @Override
                                    public void onSuccess(Integer ageType) {
                                        String message = "";
                                        // Each branch builds and logs the same message; for
                                        // example ageType 3 logs the bracket legend followed by 3.
                                        // The legend reads 0 unset, 1 under 8, 2 from 8 to under
                                        // 16, 3 from 16 to under 18, 4 at least 18. A null ageType
                                        // would throw NullPointerException when unboxed for the
                                        // switch.
                                        switch (ageType){
                                            case 0:
                                                //SDK接口未设置认证信息
                                                message = "ageType:[0：未设置，1：年龄小于8岁，2:8岁<=年龄<16岁，3:16<=年龄<18岁，4年龄>=18岁] ---- 您的ageType为：" + ageType;
                                                DcLogUtil.d(TAG, String.format("checkAge: msg = [%s]", message));
                                                break;
                                            case 1:
                                                //小孩;
                                                message = "ageType:[0：未设置，1：年龄小于8岁，2:8岁<=年龄<16岁，3:16<=年龄<18岁，4年龄>=18岁] ---- 您的ageType为：" + ageType;
                                                DcLogUtil.d(TAG, String.format("checkAge: msg = [%s]", message));
                                                break;
                                            default:
                                                message = "ageType:[0：未设置，1：年龄小于8岁，2:8岁<=年龄<16岁，3:16<=年龄<18岁，4年龄>=18岁] ---- 您的ageType为：" + ageType;
                                                DcLogUtil.d(TAG, String.format("checkAge: msg = [%s]", message));
                                                break;
                                        }
                                        //是否成年认证成功回调

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            } catch (SDKCallbackListenerNullException e) {
                                e.printStackTrace();
                            }
                            break;
                        //是否成年认证接口初始化失败
                        case YCFSDKStatusCode.ADULT_CERTIFICATION_ERROR:
                            //是否成年认证失败
                            DcLogUtil.e(TAG,"是否成年认证失败。");
                            break;
                        //SDK未初始化
                        case YCFSDKStatusCode.INIT_FAIL:
                            DcLogUtil.e(TAG,"SDK未初始化成功。");
                            break;
                    }

                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     *  sdk登录验证
     */
    private void loginVerifyToken(SortedMap<String,String> params){
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess data: " + jsonObject);
                        // The updates are posted with runOnUiThread so that the plugin hand-off,
                        // field writes and MessageService connection all run on the main thread.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The plugin receives the data before the fields are read. If
                                    // user_id or token is missing, getString throws after this
                                    // call, so isLogin stays false and MessageService is never
                                    // connected, even though the plugin already holds the data.
                                    DcPublicPlugin.getInstance().loginSuccessData(jsonObject);
                                    // The same user_id fills the uid, account and new-uid fields.
                                    PrileLorConfig.sUid = jsonObject.getString("user_id");
                                    PrileLorConfig.sAccount = jsonObject.getString("user_id");
                                    PrileLorConfig.sNewUid = jsonObject.getString("user_id");
                                    PrileLorConfig.sToken = jsonObject.getString("token");
                                    // optString yields an empty string when username is absent, so
                                    // a missing username does not abort the login the way a
                                    // missing user_id or token does.
                                    PrileLorConfig.sUserName = jsonObject.optString("username");
                                    ProxyPluginSDK.this.mUid = PrileLorConfig.sUid;
                                    ProxyPluginSDK.this.mAccount = PrileLorConfig.sAccount;
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                    MessageService.getConnet(JyslSDK.getInstance().getActivity());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });



                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                    }
                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // The server message is logged when present. For the h5 game type every
                        // refusal opens the channel login again, so the player is asked to log in
                        // until verification succeeds.
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (jsonObject != null && jsonObject.has("msg") ? jsonObject.optString("msg") : ""));
                        String Game_Type = PlatformConfig.getInstance().getData("Game_Type","h5");
                        if (Game_Type.equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onMessage(String info) {
                        // Server-supplied info text is shown to the player as a toast on the
                        // current framework activity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts the channel exit flow, not an account logout. GAME_EXIT_SUCCESS ends the activity and
     * process at once, GAME_EXIT_UNTREATED makes the game show its own confirm dialog, and other
     * codes do nothing.
     */
    public void logout() {
        DcLogUtil.e(TAG, "logout start");
        YCFSdkManager.defaultSDK().exitGame(mActivity, android.view.KeyEvent.KEYCODE_BACK, null, new SDKCallBackListener() {
            @Override
            public void callBack(int code,String msg) {
                if (code == YCFSDKStatusCode.GAME_EXIT_SUCCESS){
                    //退出游戏
                    mActivity.finish();
                    // killProcess ends the whole app process right after finish is requested, so
                    // nothing after this point in the game runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }else if (code == YCFSDKStatusCode.GAME_EXIT_UNTREATED){
                    //确认退出游戏
                    new AlertDialog.Builder(mActivity)
                            .setMessage("是否退出游戏？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Cancel only closes the dialog; the game keeps running and no
                                    // result is reported.
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //关闭游戏
                                    mActivity.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                            .create()
                            .show();

                }
            }
        });
    }

    /**
     * Asks the framework for an order tied to mUid before any channel payment starts. A failed
     * order request does nothing, so the game gets no pay result in that case.
     */
    public void localpay(final DcPayParam param) {
        DcLogUtil.d(TAG, "localpay start, param: " + param.toString());

        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(),
                String.valueOf(mUid),
                param,
                new PartnerController.SuccessCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        // The framework order id is written into param so that SdkPay can pass it
                        // on as extInfo; optString stores an empty string if the reply has no
                        // orderId.
                        param.setOrderID(data.optString("orderId"));
                        // payType defaults to 1 when absent. Types 2 and 3 end here without a
                        // channel payment, and any other value, for example 1 or 4, goes to
                        // SdkPay.
                        int payType = data.optInt("payType", 1);
                        DcLogUtil.d(TAG, "payType = " + payType);
                        switch (payType) {
                            case 2:
                            case 3:
                                break;
                            default:
                                SdkPay(param);
                                break;
                        }



                    }

                    @Override
                    public void onFaile(String error) {
                    }
                });
    }

    /**
     * 渠道SDK支付
     * @param param
     */
    public void SdkPay(final DcPayParam param) {
        try {
            String extInfo = param.getOrderID();
            PayData payData = new PayData();
            payData.setMoney(param.getPrice());
            payData.setProductName(param.getProductName());
            payData.setProductDec(param.getProductDesc());
            payData.setProductId(param.getProductId());
            payData.setProductCount(1);
            payData.setCurrencyName("金币");
            payData.setExchangeRate(10);
            payData.setExtInfo(extInfo);
            payData.setServerId(param.getServerId());
            payData.setServerName(param.getServerName());
            payData.setRoleId(param.getRoleId());
            payData.setRoleName(param.getRoleName());
            payData.setRoleLevel(String.valueOf(param.getRoleLevel()));
            payData.setBalance(1);
            String vip = "0";
            // A null or empty vip value becomes "0", so the channel always receives a VIP level
            // string.
            if (param.getVip() != null && !param.getVip().equals("")) {
                vip = param.getVip();
            }
            payData.setRoleVip(vip);
            payData.setPartyName("无帮派");
            //支付回调
            try {
                YCFSdkManager.defaultSDK().pay(mActivity, payData, new SDKCallBackListener() {
                    @Override
                    public void callBack(int code, String msg) {
                        switch (code){
                            case YCFSDKStatusCode.PAY_SUCCESS:
                                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));//支付成功
                                break;
                            case YCFSDKStatusCode.PAY_ERROR:
                                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));//支付失败
                                break;
                        }
                    }
                });
            } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //初始化app
    public void onCreate(final Bundle savedInstanceState) {
        // Only captures the framework's current activity, which the lifecycle forwards and login
        // need as their target.
        mActivity = JyslSDK.getInstance().getActivity();

    }
    /**
     *
     * 角色接口上传接口
     *
     * @param dcRoleParam
     * ,PrileLorConfig
     *            .onEnterRoleInfo=3、PrileLorConfig.onCreateRoleInfo=1、PrileLorConfig.onLevelUpRoleInfo=2
     */
    private void submitUserInfo(DcRoleParam dcRoleParam, int type) {
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerId(dcRoleParam.getServerId());
            gameRoleInfo.setServerName(dcRoleParam.getServerName());
            gameRoleInfo.setRoleId(dcRoleParam.getRoleId());
            gameRoleInfo.setRoleName(dcRoleParam.getRoleName());
            gameRoleInfo.setRoleLevel(String.valueOf(dcRoleParam.getRoleLevel()));
            // An empty or null creation time is sent as 0. Otherwise the seconds string gets "000"
            // appended to become milliseconds, for example "1600" becomes 1600000. A non-numeric
            // value throws NumberFormatException, which is not caught here and reaches the caller.
            if (TextUtils.isEmpty(dcRoleParam.getRoleCreateTime())){
                gameRoleInfo.setRoleCTime(0L);
            }else {
                String creatTime = dcRoleParam.getRoleCreateTime() + "000";
                Long create_Time = Long.valueOf(creatTime);
                gameRoleInfo.setRoleCTime(create_Time);
            }
            gameRoleInfo.setBalance(1);
            gameRoleInfo.setRoleVip("0");
            gameRoleInfo.setReincarnation("0");
            String fightingCapacity = "0";
            // Combat power falls back to "0" when it is null or empty. VIP and reincarnation are
            // sent as fixed "0" whatever the role holds.
            if (null != dcRoleParam.getRolePower() && !dcRoleParam.getRolePower().equals("")) {
                fightingCapacity = dcRoleParam.getRolePower();
            }
            gameRoleInfo.setFightingCapacity(fightingCapacity);
            gameRoleInfo.setPartyName("无帮派");
            // A type outside 1 to 3 leaves the upload type unset, and the role is still reported.
            switch (type) {
                case 1:
                    gameRoleInfo.setUploadType(YCFGameRoleType.CREATE_ROLE);
                    break;
                case 2:
                    gameRoleInfo.setUploadType(YCFGameRoleType.UPGRADE);
                    break;
                case 3:
                    gameRoleInfo.setUploadType(YCFGameRoleType.JOIN_SERVER);
                    break;
            }
            // The upload result is only logged; the game is not told whether it succeeded.
            YCFSdkManager.defaultSDK().reportGameRole(mActivity, gameRoleInfo, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    switch (code){
                        case YCFSDKStatusCode.GAME_ROLE_SUCCESS:
                            DcLogUtil.d("角色上传成功");
                            break;
                        case YCFSDKStatusCode.GAME_ROLE_FAIL:
                            DcLogUtil.e("角色上传失败");
                            break;
                    }
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    //开始
    public void onResume() {
        // Each lifecycle forward is skipped until an activity has been captured, so events that
        // come before init or onCreate never reach the channel SDK.
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onResume(mActivity);
    }

    //暂停
    public void onPause() {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onPause(mActivity);
    }

    //销毁前
    public void onDestroy() {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onDestroy(mActivity);
    }

    //启动
    public void onStart() {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onStart(mActivity);
    }

    public void onNewIntent(Intent intent) {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onNewIntent(mActivity, intent);
    }


    //停止
    public void onStop() {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onStop(mActivity);
    }

    //重启
    public void onRestart() {
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onRestart(mActivity);
    }

    public void applicationOnCreate(Context context) {
    }


    /**
     * 进入游戏
     */
    public void enterGame() {
        // The enter, create and level-up role data come from PrileLorConfig and must be filled in
        // before these calls.
        submitUserInfo(PrileLorConfig.onEnterRoleInfo, 3);
    }

    /**
     * 创建角色
     */
    public void createRole() {
        // Type 1 makes submitUserInfo upload as CREATE_ROLE, using the role record held in
        // PrileLorConfig.onCreateRoleInfo.
        submitUserInfo(PrileLorConfig.onCreateRoleInfo, 1);
    }

    /**
     * 角色升级
     */
    public void roleUpLevel() {
        // Type 2 makes submitUserInfo upload as UPGRADE, using PrileLorConfig.onLevelUpRoleInfo.
        submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, 2);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on so the channel SDK can finish flows it started through other
        // activities.
        YCFSdkManager.defaultSDK().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
        // Permission results reach the channel SDK only once an activity is known.
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }


    //返回按钮
    public boolean onBackPressed() {
        // The back press goes to the channel SDK first and then starts the exit flow in logout, so
        // pressing back can close the game.
        if (mActivity != null)
            YCFSdkManager.defaultSDK().onBackPressed(mActivity);
        logout();

        // Returns true in every case, whatever the channel SDK or the exit flow did.
        return true;
    }
}
