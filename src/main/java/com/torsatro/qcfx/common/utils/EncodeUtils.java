package com.torsatro.qcfx.common.utils;

import com.sboran.game.common.code.impl.MD5Encode;

public class EncodeUtils {

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        return MD5Encode.md5(String.valueOf(text));
    }
}
