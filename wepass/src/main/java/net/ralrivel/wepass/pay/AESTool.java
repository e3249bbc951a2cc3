/*
 * Encrypts and decrypts text with AES under a 16-byte key derived from the SHA-256 digest of a key
 * string. encrypt returns Base64 without line breaks, and decrypt expects that same form. Text
 * round-trips only when both sides pass the same key string.
 */
package net.ralrivel.wepass.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付数据的AES加解密：密钥取私钥文本的SHA-256前16字节，密文为Base64
 */
class AESTool {

    static String encrypt(String text, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(privateKey));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    static String decrypt(String text, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(privateKey));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String privateKey) throws Exception {
        if (privateKey == null) {
            throw new IllegalArgumentException("no private key");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(privateKey.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        // Keeping the first 16 of the 32 digest bytes gives a 128-bit AES key, so any non-null key
        // string of any length yields a valid key.
        System.arraycopy(digest, 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }
}
