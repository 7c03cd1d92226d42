package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * What a Channel reports back to the framework.
 */
public interface ChannelCallBackListener {

    void onInitResult(boolean success, String msg);

    void onLoginResult(LoginResult loginResult);

    void onPayResult(PayResult payResult);

    void onLogout();

    void onExit();
}
