/*
 * Reverses MD5Encode.authEncode through the shared authcode routine with decode set.
 */
package com.sboran.game.common.code.impl;

/**
 * authcode 解密，与 MD5Encode.authEncode 对应；密钥不符时返回空串
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        return MD5Encode.authcode(text, key, true);
    }
}
