/*
 * Each call builds a fresh DES cipher from the key's UTF-8 bytes; encrypt turns UTF-8 text into
 * Base64 ciphertext and decrypt reverses it. DESKeySpec takes the first 8 key bytes and rejects
 * shorter keys with an exception.
 */
package cn.calvavo.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密(DES/ECB/PKCS5Padding, 密文为 Base64 文本)
 */
public class DESCoder {

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String encrypt(String data, String key) throws Exception {
        // PKCS5 padding rounds up to the next 8-byte block: 5 bytes become 8 (12 Base64
        // characters), and 8 bytes become 16 (24 characters).
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String data, String key) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
