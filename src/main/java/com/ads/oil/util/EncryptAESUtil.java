/*
 * Encrypts and decrypts strings with AES, using the SHA-256 digest of the key string as the key.
 * Text is UTF-8 in both directions, and ciphertext travels as Base64. Nothing is caught here, so a
 * bad key, bad padding or bad Base64 reaches the caller as an exception.
 */
package com.ads.oil.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 车型数据的AES加解密
 * AES/ECB/PKCS5Padding, key = SHA-256 of the key string, text = Base64 without line breaks. ECB
 * gives the same ciphertext for the same text and key, which InfoDAO needs to compare ciphertexts
 * in SQL. tools/make_car_data.py encrypts the shipped car data the same way.
 */
public class EncryptAESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密
     *
     * @param key   密钥
     * @param plain 明文
     * @return Base64密文
     */
    public static String encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // NO_WRAP keeps the ciphertext on one line, so the same text and key always give an
        // identical string with no embedded newlines.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 解密
     *
     * @param key        密钥
     * @param cipherText Base64密文
     * @return 明文
     */
    public static String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the key string,
     * and the same key string always gives the same key.
     */
    private static SecretKeySpec secretKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
    }
}
