/*
 * Drives the login dialog by swapping its content among the login, registration, phone and
 * customer-service views. Every login path is completed in onLoginSuccess. Auto-login and one-key
 * registration both go through postUser, which posts encoded credentials to the user service and
 * checks the JSON status field before going on. Auto-login runs at most once, on the first show(),
 * using the first saved history entry for the current game. onLoginSuccess saves the session and
 * the history, closes the dialog and its Activity, and reports uid, userName and token as JSON to
 * the SDK login listener.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.common.code.impl.MD5Decode;
import com.sboran.game.common.code.impl.MD5Encode;
import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.game.sdk.data.LoginDataContainer;
import com.quamenix.game.sdk.data.LoginHistoryService;
import com.quamenix.game.sdk.data.bean.LoginHistory;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;
import com.quamenix.game.sdk.util.UserCookies;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.widget.SdkDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录主框：1 一键注册，2 手机注册，3 账号登录（默认），4 账号注册，5 客服。
 * 三种登录界面的登录成功都由 onLoginSuccess 处理。
 */
public class LoginHomeDialog extends SdkDialog implements OnLoginTypeListener,
        UserLoginView.OnLoginSuccessListener,
        UserNameRegisterView.OnLoginSuccessListener,
        PhoneLoginView.OnLoginSuccessListener {

    /**
     * Alphabet for generated names and passwords: 32 characters, so an 8-character string from
     * randomText has 32^8 possible values.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final Activity mActivity;
    /**
     * Shared by every randomText call on this dialog.
     */
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * True until the first show(); it is cleared there, so showing the dialog again never repeats
     * auto-login.
     */
    private boolean mAutoLogin;

    public LoginHomeDialog(Activity activity, boolean isNotAutoLogin) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        mActivity = activity;
        // Neither the back key nor an outside touch closes the dialog, so the user moves on only
        // through the content views.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The account login view is shown first; auto-login, if enabled, starts later from show()
        // with this view already in place.
        onLoginClickListener(3);
        // The flag is inverted: passing true for isNotAutoLogin turns auto-login off.
        mAutoLogin = !isNotAutoLogin;
    }

    @Override
    public void show() {
        super.show();
        if (mAutoLogin) {
            mAutoLogin = false;
            autoLogin();
        }
    }

    @Override
    public void onLoginClickListener(int type) {
        // Each case builds a fresh view, so text typed on a view is lost when switching away and
        // back.
        switch (type) {
            // One-key registration keeps the current view until the server answers.
            case 1:
                oneKeyRegister();
                break;
            case 2:
                setContentView(new PhoneLoginView(mActivity, this, this));
                break;
            case 4:
                setContentView(new UserNameRegisterView(mActivity, this, this));
                break;
            case 5:
                // Customer-service text comes from init data, and null shows empty text; the
                // view's click listener returns to account login (type 3).
                TipsView tipsView = new TipsView(mActivity);
                tipsView.setTitle("联系客服");
                String tips = InitDataContainer.getInstance().getLoginFbTips();
                tipsView.setText(tips == null ? "" : tips);
                tipsView.setButText("返回");
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoginClickListener(3);
                    }
                });
                setContentView(tipsView);
                break;
            // Type 3 and any unknown type fall back to account login.
            case 3:
            default:
                setContentView(new UserLoginView(mActivity, this, this));
                break;
        }
    }

    /**
     * 有保存的账号时直接用它登录
     */
    private void autoLogin() {
        List<LoginHistory> histories = null;
        try {
            // Any failure reading history is logged and treated as no history.
            histories = new LoginHistoryService(mActivity).findbyGameNameAll(LoginDataContainer.getInstance().getGameName());
        } catch (Exception e) {
            Log.d(YCFSdkManager.QuameNixSdkTag, "读取登录历史失败 -> " + e.getMessage());
        }
        if (histories == null || histories.isEmpty()) {
            return;
        }
        // Takes the first entry returned for the current game; which entry that is depends on the
        // service's ordering.
        LoginHistory history = histories.get(0);
        // Decodes with the device id, the same key onLoginSuccess uses when saving.
        String password = new MD5Decode().authcodeDecode(history.getPassword(), Utils.getInstance().getDeviceId(mActivity));
        // If either value fails the isEntity check, auto-login stops quietly and the login view
        // stays.
        if (Utils.getInstance().isEntity(history.getAccount()) || Utils.getInstance().isEntity(password)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", history.getAccount());
        // The plain password is kept to pass on to onLoginSuccess, while only an encoded form is
        // sent.
        params.put("userTemp", new MD5Encode().authEncode(password, "AUTH_KEY_PLACEHOLDER"));
        // oneKey is false, so a successful response goes straight to onLoginSuccess.
        postUser("/login", params, password, "正在登录", false);
    }

    /**
     * 一键注册：生成账号和密码注册，成功后显示账号信息，关闭即登录成功
     */
    private void oneKeyRegister() {
        // Without a network this path stops here.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        // Example: "qm" plus 8 random characters such as "k7ab3xpz" gives the 10-character name
        // "qmk7ab3xpz".
        String userName = "qm" + randomText(8);
        String password = randomText(8);
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userTemp", new MD5Encode().authEncode(password, "AUTH_KEY_PLACEHOLDER"));
        postUser("/register/user_name", params, password, "正在注册", true);
    }

    /**
     * Shows progress and posts the params through NewFetchSdkUrlParams to the given user-service
     * path. On status "1" it either finishes login or, for one-key registration, first shows the
     * generated credentials. password travels unencoded so the history can be saved at the end.
     */
    private void postUser(String path, final Map<String, String> params, final String password, String progressText, final boolean oneKey) {
        Utils.getInstance().showProgress(mActivity, progressText);
        TwitterRestClient.post(SdkUrl.getNewUserUrl(path), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // A null body is treated as empty text.
                String responseText = responseBody == null ? "" : new String(responseBody);
                Log.d(YCFSdkManager.QuameNixSdkTag, "登录/注册JSON结果 -> " + responseText);
                // Only HTTP 200 is processed; any other code that reaches onSuccess gets a generic
                // retry toast.
                if (statusCode != 200) {
                    Utils.getInstance().toast(LoginHomeDialog.this.mActivity, "请求失败，请重试");
                    return;
                }
                final Map<String, Object> responseData = new JsonObjectCoder().decode(responseText, null);
                // Success is status "1" in the body; otherwise the body's msg is shown, or empty
                // text if it is absent.
                if (!"1".equals(text(responseData.get("status")))) {
                    Utils.getInstance().toast(LoginHomeDialog.this.mActivity, text(responseData.get("msg")));
                    return;
                }
                // For one-key registration, login waits until onJoinGame fires from the info view,
                // so the generated account and password are shown first.
                if (oneKey) {
                    setContentView(new OneKeyInfoView(LoginHomeDialog.this.mActivity, "", text(responseData.get("gameName")),
                            params.get("userName"), password, new OneKeyInfoView.OnJoinGameListener() {
                        @Override
                        public void onJoinGame() {
                            onLoginSuccess(responseData, password);
                        }
                    }));
                } else {
                    onLoginSuccess(responseData, password);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // Keeps the base handler's failure behaviour and only adds a log line.
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(YCFSdkManager.QuameNixSdkTag, "登录/注册失败 -> " + (error != null ? error.getMessage() : ""));
            }
        });
    }

    /**
     * 登录成功（账号登录、账号注册、手机注册、一键注册、自动登录共用）
     */
    @Override
    public void onLoginSuccess(Map<String, Object> map, String password) {
        // Missing fields become empty strings through text(), so a response without uid still goes
        // through with empty values.
        String uid = text(map.get("uid"));
        String userName = text(map.get("userName"));
        String token = text(map.get("token"));
        String gameName = text(map.get("gameName"));
        UserCookies.getInstance(mActivity).setUserInfo(uid, userName, token);
        LoginDataContainer.getInstance().setLoginData(map);
        // The history keeps the password encoded with the device id as key, the counterpart of the
        // decode in autoLogin and in the history picker.
        new LoginHistoryService(mActivity).save(userName,
                new MD5Encode().authEncode(password, Utils.getInstance().getDeviceId(mActivity)), gameName);
        // Dismiss and finish are both called before the game's listener hears the result.
        dismiss();
        mActivity.finish();

        // Only uid, userName and token reach the game; the full response map goes to
        // LoginDataContainer.
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uid);
            result.put("userName", userName);
            result.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKCallBackListener listener = YCFSdkManager.defaultSDK().getOnLoginListener();
        if (listener != null) {
            listener.callBack(YCFSDKStatusCode.LOGIN_SUCCESS, result.toString());
        }
    }

    /**
     * Each character is drawn on its own, so repeats are possible, e.g. "aab22c9x".
     */
    private String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Null-safe toString used for every response field; null becomes empty text.
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
