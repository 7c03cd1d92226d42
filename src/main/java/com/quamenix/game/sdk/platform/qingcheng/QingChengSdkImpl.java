/*
 * Connects the channel SDK's GameSdkFrameEntrance to the platform SDK and lifecycle interfaces.
 * initPlatformSdk must run first: it loads app_id, app_key and payment_key from an asset JSON and
 * registers one callback object. That callback forwards init, login, pay, logout and exit results
 * to listeners stored in fields by the matching calls. A successful login stores token and uid,
 * which go into both the payment signature and the role-report signature. Activity lifecycle
 * events are passed straight through to the channel SDK.
 */
package com.quamenix.game.sdk.platform.qingcheng;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.gamesdk.channel.ParamUtils;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.QuameNixSdkSetting;
import com.quamenix.game.sdk.YCFGameRoleType;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.platform.IPlatformSdk;
import com.quamenix.game.sdk.platform.IPlatformSdkLifecycle;
import com.quamenix.game.sdk.platform.PayData;
import com.quamenix.game.sdk.platform.PlatformCallBackListener;
import com.quamenix.game.sdk.platform.PlatfromStatusCode;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class QingChengSdkImpl implements IPlatformSdk, IPlatformSdkLifecycle {

    public static final String TAG = "QingChengSdkImpl";
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    private PlatformCallBackListener mInitPlatformCallBackListener;

    /**
     * token and uid stay null until a successful login result arrives. Until then they appear as
     * "null" in any signature string.
     */
    private String token;
    private String uid;
    /**
     * Loaded from the asset file in initPlatformSdk. If reading or parsing fails, the exception is
     * only printed, so these stay null and the signatures are built with "null" in their place.
     */
    private String app_id;
    private String app_key;
    private String payment_key;
    private SDKCallBackListener onExitGameListener;
    private SDKCallBackListener onLogSwitchListener;
    private SDKCallBackListener mOnAuthenticationListener;

    @Override
    public void initPlatformSdk(Activity activity, QuameNixSdkSetting mQuameNixSdkSetting,
                                PlatformCallBackListener mInitPlatformCallBackListener) {
        this.mInitPlatformCallBackListener = mInitPlatformCallBackListener;
        try {
            JSONObject sdkConfig = ParamUtils.readAssetAsJson(activity, "quamenix_sdk_channel_key.json");
            app_id = sdkConfig.getString("app_id");
            app_key = sdkConfig.getString("app_key");
            payment_key = sdkConfig.getString("payment_key");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registered once. Each callback reads its listener field at call time, so results go to
        // whichever listener the latest login, pay, exit or logout-listener call stored.
        SdkCallbackListener sdkCallbackListener = new SdkCallbackListener() {
            @Override
            public void onInitResult(boolean success, String msg) {
                if(success){
                    QingChengSdkImpl.this.mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_SUCC, msg, false);
                }else{
                    QingChengSdkImpl.this.mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_FAIL, msg, false);
                }
            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
                // token and uid are saved before the login listener is told, so a caller that pays
                // straight after LOGIN_SUCCESS already signs with them. The uid is passed as the
                // message.
                if (loginResult.getType() == LoginResult.Type.SUCCESS) {
                    token = loginResult.getToken();
                    uid = loginResult.getUid();
                    QingChengSdkImpl.this.mLoginPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_SUCCESS, uid, false);
                } else {
                    QingChengSdkImpl.this.mLoginPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_FAIL, "登录失败", false);
                }
            }

            @Override
            public void onPayResult(PayResult payResult) {
                // Any non-success type, including a cancel, is reported as PAY_FAIL. Through
                // PlatformPay's listener without a dialog, that becomes PAY_ERROR.
                if(payResult.getType() == PayResult.Type.SUCCESS){
                    QingChengSdkImpl.this.mPayPlatformCallBackListener.callBack(PlatfromStatusCode.PAY_SUCCESS, "支付成功", false);
                }else{
                    QingChengSdkImpl.this.mPayPlatformCallBackListener.callBack(PlatfromStatusCode.PAY_FAIL, "支付失败", false);
                }
            }

            @Override
            public void onReportRoleInfoResult(boolean success, String msg) {
                // The role-report result is only logged and is not passed to any listener.
                if (success) {
                    Log.d(TAG, "角色上传成功 :" + msg); /* 角色上传成功 */
                } else {
                    Log.d(TAG, "角色上传失败:" + msg);/* 角色上传失败 */
                }
            }

            @Override
            public void onLogout() {
                // Handles logouts started by the channel SDK as well as by logout(). The listener
                // comes from setOnLogoutListener.
                QingChengSdkImpl.this.onLogSwitchListener.callBack(YCFSDKStatusCode.LOGOUT, "注销成功");
            }

            @Override
            public void onExit() {
                QingChengSdkImpl.this.onExitGameListener.callBack(YCFSDKStatusCode.GAME_EXIT_SUCCESS, "退出游戏");
            }

        };
        // All later channel callbacks arrive through the listener passed here.
        GameSdkFrameEntrance.getInstance().sdkInit(activity, sdkCallbackListener);
    }

    @Override
    public void loginPlatformSdk(Activity activity, QuameNixSdkSetting mQuameNixSdkSetting,
                                 PlatformCallBackListener mLoginPlatformCallBackListener) {
        this.mLoginPlatformCallBackListener = mLoginPlatformCallBackListener;
        GameSdkFrameEntrance.getInstance().sdkLogin(activity);
    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, QuameNixSdkSetting mQuameNixSdkSetting,
                               PlatformCallBackListener mPayPlatformCallBackListener) {
        // The sign is MD5 over this exact field order: app_id, extInfo, productDec, productId,
        // productName, order number, roleId, roleName, serverId, serverName, price in cents,
        // requestTime, token, uid, payment_key. Null fields appear as the text "null".
        this.mPayPlatformCallBackListener = mPayPlatformCallBackListener;

        //请求时间
        String requestTime = String.valueOf(System.currentTimeMillis());
        //生成cpSign
        String cpSign = app_id + payData.getExtInfo() + payData.getProductDec() + payData.getProductId() + payData.getProductName() +
                payData.getBoRanOrderNum() + payData.getRoleId() + payData.getRoleName() + payData.getServerId() +
                payData.getServerName() + convertToCents(payData.getMoney()) + requestTime + token + uid + payment_key;
        // The requestTime and price-in-cents strings given to the bean are the same values built
        // into cpSign. Recomputing either one separately would make the sign not match.
        PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean(
                app_id,
                /* 游戏APP id */
                payData.getServerId(),
                /* 游戏区服ID */
                payData.getServerName(),
                /* 游戏区服名 */
                payData.getRoleId(),
                /* 游戏角色id */
                payData.getRoleName(),
                /* 游戏角色名 */
                payData.getProductName(),
                /* 商品名称 */
                payData.getProductId(),
                /* 商品ID */
                payData.getProductDec(),
                /* 商品描述 */
                payData.getBoRanOrderNum(),
                /* cp订单号 */
                payData.getExtInfo(),
                /* 透传支付参数 */
                requestTime,
                /* 请求时间 */
                convertToCents(payData.getMoney()) + "",
                /* 销售价格 单位分*/
                EncodeUtils.md5(cpSign));
        GameSdkFrameEntrance.getInstance().payment(activity, payOrderInfoBean);
    }

    //转换为分
    public int convertToCents(double value) {
        // 使用BigDecimal进行转换，避免精度问题
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 gives exactly 0.1,
        // and multiplying by 100 gives 10.0 rather than a binary approximation.
        BigDecimal cents = bigDecimal.multiply(BigDecimal.valueOf(100));
        // Rounds half up: 6.005 becomes 600.5 and then 601. intValue keeps only the low 32 bits,
        // so amounts above 21474836.47 wrap around.
        return cents.setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入
    }

    @Override
    public void commitGameRole(GameRoleInfo mGameRoleInfo) {
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        // sb collects the same values, in the same order, as they are set on the bean, and its MD5
        // becomes the role sign. Adding or reordering a field must be done in both places.
        StringBuffer sb = new StringBuffer();
        roleInfoBean.setAppId(app_id);
        sb.append(app_id);

        roleInfoBean.setCpFightingCapacity(mGameRoleInfo.getFightingCapacity());
        sb.append(mGameRoleInfo.getFightingCapacity());

        // Profession is always empty and adds nothing to the sign string.
        roleInfoBean.setCpProfession("");
        sb.append("");

        roleInfoBean.setCpReincarnation(mGameRoleInfo.getReincarnation());
        sb.append(mGameRoleInfo.getReincarnation());

        roleInfoBean.setCpRoleBalance(mGameRoleInfo.getBalance() + "");
        sb.append(mGameRoleInfo.getBalance() + "");

        roleInfoBean.setCpRoleId(mGameRoleInfo.getRoleId());
        sb.append(mGameRoleInfo.getRoleId());

        roleInfoBean.setCpRoleLevel(mGameRoleInfo.getRoleLevel());
        sb.append(mGameRoleInfo.getRoleLevel());

        roleInfoBean.setCpRoleName(mGameRoleInfo.getRoleName());
        sb.append(mGameRoleInfo.getRoleName());

        roleInfoBean.setCpRoleParty(mGameRoleInfo.getPartyName());
        sb.append(mGameRoleInfo.getPartyName());

        roleInfoBean.setCpRoleVip(mGameRoleInfo.getRoleVip());
        sb.append(mGameRoleInfo.getRoleVip());

        roleInfoBean.setCpServerId(mGameRoleInfo.getServerId());
        sb.append(mGameRoleInfo.getServerId());

        roleInfoBean.setCpServerName(mGameRoleInfo.getServerName());
        sb.append(mGameRoleInfo.getServerName());

        // Sex is always sent as "1".
        roleInfoBean.setCpSex("1");
        sb.append("1");

        String requestTime = String.valueOf(System.currentTimeMillis());
        roleInfoBean.setRequestTime(requestTime);
        sb.append(requestTime);

        // The login token goes only into the sign string; it has no bean field.
        sb.append(token);

        // A type matching none of these cases leaves the bean's upload type unset here. Whatever
        // getUploadType then returns is still appended to the sign.
        switch (mGameRoleInfo.getUploadType()) {
            case YCFGameRoleType.UNDEFINED://1 未定义
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.UNDEFINED);
                break;
            case YCFGameRoleType.JOIN_SERVER: //2加入游戏 
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.JOIN_SERVER);
                break;
            case YCFGameRoleType.CREATE_ROLE: //3创建角色 
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.CREATE_ROLE);
                break;
            case YCFGameRoleType.UPGRADE: //4等级提升
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.UPGRADE);
                break;
            case YCFGameRoleType.FACTION: //5选择阵营/职业  
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.FACTION);
                break;
            case YCFGameRoleType.EXIT: //6离开游戏/设置  
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.EXIT);
                break;
            case YCFGameRoleType.OTHER://7其他
                roleInfoBean.setUploadType(RoleInfoBean.UploadType.OTHER);
                break;
        }
        // The upload type goes into the sign through its string form, after token and before uid.
        sb.append(roleInfoBean.getUploadType());
        sb.append(uid);
        // The role sign ends with app_key, while the payment sign ends with payment_key.
        sb.append(app_key);
        roleInfoBean.setCpSign(EncodeUtils.md5(sb.toString()));
        GameSdkFrameEntrance.getInstance().reportRoleInfo(roleInfoBean);
    }

    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener) {
        // Stored so that the channel's onExit callback can report GAME_EXIT_SUCCESS to this
        // listener.
        this.onExitGameListener = onExitGameListener;
        GameSdkFrameEntrance.getInstance().exit(activity, keyCode, event);
        // Always returns true once the key event has been handed to the channel SDK.
        return true;
    }

    @Override
    public void logout() {
        // The result comes back through onLogout to the listener set by setOnLogoutListener.
        GameSdkFrameEntrance.getInstance().logout();
    }


    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogSwitchListener) {
        this.onLogSwitchListener = onLogSwitchListener;
    }

    /**
     * Does nothing; authentication results are never reported through this listener.
     */
    @Override
    public void setOnAuthenticationListener(SDKCallBackListener mOnAuthenticationListener) {

    }


    @Override
    public void onCreate(Activity activity, Intent intent) {
        // The intent's extras are passed on, and may be null when the intent has none.
        GameSdkFrameEntrance.getInstance().onCreate(activity, intent.getExtras());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GameSdkFrameEntrance.getInstance().onNewIntent(activity,intent);
    }

    /**
     * This and the following lifecycle methods forward their arguments unchanged to the channel
     * SDK.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GameSdkFrameEntrance.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onStart(Activity activity) {
        GameSdkFrameEntrance.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GameSdkFrameEntrance.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        GameSdkFrameEntrance.getInstance().onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GameSdkFrameEntrance.getInstance().onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GameSdkFrameEntrance.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        GameSdkFrameEntrance.getInstance().onDestroy(activity);
    }

    /**
     * Does nothing; back presses are not passed to the channel SDK.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GameSdkFrameEntrance.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }

    /**
     * The float view is not supported, so both float-view methods do nothing.
     */
    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        // The same object serves as the platform SDK and as its lifecycle handler.
        return this;
    }

    @Override
    public String getPayWayCode(Activity activity) {
        // Sent as payWayCode in PlatformPay's order setup request.
        return "qingchengwangluo_sdk";
    }

    @Override
    public String getPlatformName(Activity activity) {
        return "qingchengwangluo";
    }

    @Override
    public boolean isSkipSplash() {
        // Both flags are fixed at true for this channel.
        return true;
    }

    @Override
    public boolean isDelayInit() {
        return true;
    }

    /**
     * Does nothing for this channel.
     */
    @Override
    public void onLiuLianInitComplete(Activity activity, QuameNixSdkSetting quameNixSdkSetting) {

    }

}
