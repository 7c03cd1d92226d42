/*
 * Adapts the KyzhLib SDK to the Channel interface by forwarding each Channel call to a KyzhLib
 * method and reporting each KyzhLib listener result back through the ChannelCallBackListener saved
 * by init. That saved listener is shared by every callback, so init must run before login, logout,
 * pay or reportRoleInfo, whose own listener arguments are not used. Pay and role payloads arrive
 * as JSON strings. Gson parses them into bean objects whose fields are passed to KyzhLib one by
 * one, while login results are repackaged as a JSON string for LoginResult.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DuoyouImpl extends Channel {

    private static final String TAG = "志趣";
    private Activity mActivity;
    /**
     * Set by init and used by every KyzhLib callback in this class instead of the listener passed
     * to each method; it is null until init runs.
     */
    private ChannelCallBackListener mChannelCallBackListener;

    public DuoyouImpl(Context context) {
        super(context);
    }

    /**
     * Empty: this channel needs no setup from the channel string.
     */
    @Override
    public void initChannel(String channels) {
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener channelCallBackListener) {
        //初始化SDK
        mChannelCallBackListener = channelCallBackListener;
        mActivity = activity;
        // Each key is read from the manifest meta-data, and a missing or empty entry becomes an
        // empty string instead of an exception, so KyzhLib.init is still reached.
        KyzhLib.init(activity, //activity
                ParamUtils.getMetaDataSafety(activity,"app_id"), //游戏app_id
                ParamUtils.getMetaDataSafety(activity,"login_key"), //登录密钥
                ParamUtils.getMetaDataSafety(activity,"pay_key"), //支付密钥
                true,
                true,
                new InitListener() {
                    @Override
                    public void success() {
                        //初始化成功
                        mChannelCallBackListener.onInitResult(true,"");
                    }

                    @Override
                    public void error() {
                        //初始化失败
                        mChannelCallBackListener.onInitResult(false,"failed");
                    }
                });
        //设置账号切换监听
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            // A successful account switch is reported to the caller as a logout; errors are only
            // logged.
            @Override
            public void success() {
                Log.e("TAG", "success: ");
                mChannelCallBackListener.onLogout();
            }

            @Override
            public void error(String msg) {
                Log.e("TAG", "success: ");
            }
        });
        // The outcome of KyzhLib.LogoffAmount is only logged and never forwarded to the channel
        // listener.
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                Log.e(TAG, "success: ");
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, "error: "+msg);
            }
        });
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener channelCallBackListener) {
        // 开始登陆
        KyzhLib.startLogin(
                new AccountListener() {
                    // KyzhLib's code becomes the token and its msg becomes both uid and user_id;
                    // GsonUtils serializes the map so LoginResult receives one JSON string plus
                    // the extend map.
                    @Override
                    public void success(String code, String msg) {
                        Log.d(TAG, "success: login");
                        Map<String, String> loginInfo = new HashMap<>();
                        loginInfo.put("token", code);
                        loginInfo.put("uid", msg);
                        loginInfo.put("user_id", msg);
                        // Fixed type and value entries sent with every successful login.
                        Map<String, String> extend = new HashMap<>();
                        extend.put("type", "1");
                        extend.put("value", "18");
                        mChannelCallBackListener.onLoginResult(new LoginResult(GsonUtils.toJson(loginInfo), extend));

                    }

                    @Override
                    public void error(String error) {
                        Log.d(TAG, "error: login");
                        // Failures carry KyzhLib's error text as the login result.
                        mChannelCallBackListener.onLoginResult(new LoginResult(error));
                    }
                });

    }

    @Override
    public void logout(Activity activity, ChannelCallBackListener channelCallBackListener) {
        //退出账户
        KyzhLib.logOut(new LogoutListener() {
            // Only success is forwarded as onLogout; a failed logout produces no callback.
            @Override
            public void success() {
                Log.e("TAG", "success: ");
                mChannelCallBackListener.onLogout();
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    @Override
    public void pay(Activity activity, String payInfo, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "pay: " + payInfo);
        OrderJsonBean bean;
        // Malformed JSON makes Gson throw, and then pay prints the trace and returns without
        // starting a payment or sending any pay result.
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(payInfo, OrderJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        KyzhLib.startPay(activity,
                bean.getCpOrderId(),
                bean.getServerId(),
                bean.getAmount(),
                bean.getCharid(),
                bean.getExtinfo(),
                new PayListener() {
                    // The payinfo string from KyzhLib is not passed on, so success carries only
                    // the result type.
                    @Override
                    public void success(String payinfo) {
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                    }

                    @Override
                    public void error(String error) {
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED, error));
                    }
                });
    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent keyEvent, ChannelCallBackListener channelCallBackListener) {
        // Confirming calls onExit first, then finishes the activity and ends the process with
        // System.exit(0); cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您确定要退出游戏吗？")
                .setPositiveButton("确定", (di, d) -> {
                    mChannelCallBackListener.onExit();
                    activity.finish();
                    System.exit(0);
                })
                .setNegativeButton("取消", (di, d) -> {
                })
                .show();
    }


    @Override
    public String getSdkPlatform(Context context) {
        // Fixed platform identifier for this channel, independent of the context.
        return "zhiquyouxi1";
    }

    @Override
    public void reportRoleInfo(Activity activity, String roleInfo, ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "reportRoleInfo: ");
        RoleInfoJsonBean bean;
        // As in pay, unparseable role JSON is logged and skipped, so no role data reaches KyzhLib.
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(roleInfo, RoleInfoJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        KyzhLib.pushRoleInfo(bean.getRole_name(),
                bean.getCharId(),
                bean.getLevel(),
                bean.getPower(),
                bean.getServerid(),
                bean.getServername(),
                new GuestLoginListener() {
            // Upload results are only logged; the channel listener is not told.
            @Override
            public void success() {
                Log.d(TAG, "success: role");
            }

            @Override
            public void error(String msg) {
                Log.d(TAG, "error: role");
            }
        });
    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        // This channel never asks for real-name info to be uploaded.
        return false;
    }
}
