/*
 * Encrypts text reversibly under a string key and checks it on the way back. authcode derives keyA
 * and keyB from the key's MD5, picks a four character salt keyC, and XORs the data with the stream
 * that crypt builds from keyA plus md5(keyA + keyC). On encoding, the data is a 26 byte header
 * holding a check of the text, followed by the text; on decoding, that check is recomputed and any
 * mismatch gives an empty string.
 */
package com.sboran.game.common.code.impl;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * authcode 可逆加密：由密钥的MD5派生密钥流，结果为4位随机前缀加base64文本
 */
public class MD5Encode {

    private static final int CKEY_LENGTH = 4;

    public String authEncode(String text, String key) {
        return authcode(text, key, false);
    }

    static String authcode(String text, String key, boolean decode) {
        if (text == null) {
            return "";
        }
        // A null key is hashed as an empty string. keyA comes from the first 16 hex characters of
        // md5Key and keyB from the last 16.
        String md5Key = md5(key == null ? "" : key);
        String keyA = md5(md5Key.substring(0, 16));
        String keyB = md5(md5Key.substring(16, 32));
        String keyC;
        byte[] data;
        if (decode) {
            if (text.length() < CKEY_LENGTH) {
                return "";
            }
            // The salt travels in clear as the first four characters, so an input shorter than
            // that cannot hold it.
            keyC = text.substring(0, CKEY_LENGTH);
            try {
                data = Base64.decode(text.substring(CKEY_LENGTH), Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                return "";
            }
        } else {
            // The last four hex characters of a random value's MD5, so each call gives different
            // output for the same text and key.
            keyC = md5(Long.toString(new SecureRandom().nextLong())).substring(32 - CKEY_LENGTH);
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            // Ten '0' characters, then 16 hex characters of md5(text + keyB), make 26 ASCII bytes.
            // For "abc" the data is 29 bytes, Base64 makes 40 characters with one '=', and the
            // stripped result plus the salt is 43 characters.
            String head = "0000000000" + md5(text + keyB).substring(0, 16);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(head.getBytes(StandardCharsets.US_ASCII), 0, head.length());
            out.write(plain, 0, plain.length);
            data = out.toByteArray();
        }
        // The crypt key is 64 ASCII bytes: the 32 hex characters of keyA plus the 32 of the salted
        // hash.
        byte[] result = crypt(data, (keyA + md5(keyA + keyC)).getBytes(StandardCharsets.US_ASCII));
        if (!decode) {
            return keyC + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
        }
        // Fewer than 26 bytes cannot hold the header, so decoding returns an empty string.
        if (result.length < 26) {
            return "";
        }
        String plain = new String(result, 26, result.length - 26, StandardCharsets.UTF_8);
        // Only bytes 10 to 25 are checked; the first ten are never read.
        String check = new String(result, 10, 16, StandardCharsets.US_ASCII);
        return check.equals(md5(plain + keyB).substring(0, 16)) ? plain : "";
    }

    /**
     * RC4 style key stream over a 256 byte box built from the crypt key.
     */
    private static byte[] crypt(byte[] data, byte[] cryptKey) {
        // Builds a 256-entry permutation by swapping under the key. The same key always gives the
        // same stream, so one call both encrypts and decrypts.
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + (cryptKey[i % cryptKey.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[data.length];
        for (int a = 0, j = 0, i = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            out[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }

    /**
     * 32位小写十六进制 MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
