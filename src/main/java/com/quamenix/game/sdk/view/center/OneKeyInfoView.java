/*
 * Shows the result of a one-key registration. The game name, account and password passed to the
 * constructor are written into the inflated layout's three text views. Tapping the close icon
 * hands control back to the caller through OnJoinGameListener.onJoinGame. All fields are set
 * before initViews runs, so the texts are filled once, at construction.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sboran.game.common.util.UtilResources;

/**
 * 一键注册提示框
 */
public class OneKeyInfoView extends FrameLayout implements View.OnClickListener {

    /**
     * 绑定地址
     */
    private String mBindUrl;
    /**
     * 游戏名
     */
    private String mGameName;
    /**
     * 账号和密码
     */
    private String mAccount;
    private String mPassword;

    /***
     * 参加游戏的回调
     */
    private OnJoinGameListener mOnJoinGameListener;
    /**
     * 绑定手机
     */
    private Button mBtnBindPhone;
    /**
     * 登录到游戏
     */
    private Button mBtnLoginGameSuccess;
    private TextView tvResultGame;
    private TextView tvResultAccount;
    private TextView tvResultPassword;
    private ImageView ivCloseRegisterResult;

    private Activity mActivity;

    public OneKeyInfoView(Activity activity, String bindUrl, String gameName, String account, String password, OnJoinGameListener onJoinGameListener) {
        super(activity);
        mActivity = activity;
        mBindUrl = bindUrl;
        mGameName = gameName;
        mAccount = account;
        mPassword = password;
        mOnJoinGameListener = onJoinGameListener;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout inside this FrameLayout, which is
        // why the findViewById calls below find its children.
        inflate(mActivity, UtilResources.getLayoutId("youcifangs_quick_register_view"), this);
        tvResultGame = findViewById(UtilResources.getId("tv_resultGame"));
        tvResultAccount = findViewById(UtilResources.getId("tv_resultAccount"));
        tvResultPassword = findViewById(UtilResources.getId("tv_resultPassword"));
        ivCloseRegisterResult = findViewById(UtilResources.getId("iv_closeRegisterResult"));


        tvResultGame.setText(mGameName);
        tvResultAccount.setText(mAccount);
        tvResultPassword.setText(mPassword);

        // The close icon is the only view given this listener, so onClick can only ever receive
        // that view.
        ivCloseRegisterResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == ivCloseRegisterResult) {
            mOnJoinGameListener.onJoinGame();
        }
    }

    /**
     * Implemented by the caller to decide what happens once the user closes this panel; this view
     * has no other way to report that it is done.
     */
    public interface OnJoinGameListener {
        /***
         * 加入到游戏
         * 点击关闭按钮，关闭一键注册提示框
         */
        void onJoinGame();
    }
}
