/*
 * Signs data by hashing data followed by key with MD5 over UTF-8 bytes and hex-encoding the
 * digest; any exception yields null.
 */
package cn.calvavo.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.calvavo.utils.HexUtils;

/**
 * 签名: 数据加密钥的 MD5, 小写十六进制
 */
public class MD5 {

    public static String md5(String data, String key) {
        try {
            // A null argument is concatenated as the text "null".
            return HexUtils.bytesToHex(MessageDigest.getInstance("MD5")
                    .digest((data + key).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
