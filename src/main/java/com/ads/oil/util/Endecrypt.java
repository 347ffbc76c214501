/*
 * Triple-DES string encryption that uses the same key derivation in both directions, so text
 * written by get3DESEncrypt reads back with get3DESDecrypt and the same key string. Unlike
 * EncryptAESUtil, it catches every failure: encryption answers "" and decryption answers null, so
 * callers must check the result instead of catching.
 */
package com.ads.oil.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede)加密解密,用于保存桶数文件
 * The DESede key is the key string's UTF-8 bytes cut or zero-padded to 24 bytes, so a key of
 * any length works and the same key always gives the same cipher.
 */
public class Endecrypt {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    /**
     * DESede的密钥长度
     */
    private static final int KEY_LENGTH = 24;

    /**
     * 3DES加密
     *
     * @param plain 明文
     * @param key   密钥
     * @return Base64文本, 失败时返回""
     */
    public String get3DESEncrypt(String plain, String key) {
        // A null plain text or null key throws inside this try, so it also ends in "".
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // DEFAULT Base64 inserts line breaks into long output. Decoding with DEFAULT accepts
            // them, so the two methods must keep matching flags.
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 3DES解密
     *
     * @param cipherText Base64文本
     * @param key        密钥
     * @return 明文, 文本或密钥不对时返回null
     */
    public String get3DESDecrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, toKey(key));
            byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private SecretKeySpec toKey(String key) {
        // copyOf truncates or pads with zero bytes. For example, a 10-byte key gets 14 zeros
        // appended, and a 30-byte key loses its last 6 bytes, so keys that share their first 24
        // bytes give the same cipher.
        byte[] bytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), KEY_LENGTH);
        return new SecretKeySpec(bytes, ALGORITHM);
    }
}
