/*
 * Immutable row of the login history table holding the account, the saved password text and the
 * game name, as LoginHistoryService reads them back.
 */
package com.quamenix.game.sdk.data.bean;

/**
 * 登录历史（密码以设备号为密钥加密保存）
 */
public class LoginHistory {

    private final String account;
    private final String password;
    private final String gameName;

    public LoginHistory(String account, String password, String gameName) {
        this.account = account;
        this.password = password;
        this.gameName = gameName;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the password text exactly as it was saved.
     */
    public String getPassword() {
        return password;
    }

}
