/*
 * Builds request signatures for the API calls. now() gives a millisecond timestamp string that
 * callers put in the parameter map. getToken joins the map's entries in insertion order and
 * returns the MD5 of that text as hex. The callers shown compute the token from the filled map and
 * only then add it under "token", so the token is not part of the text it signs.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口签名
 */
public class TokenUtils {

    /**
     * 时间戳（毫秒）
     */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 按参数加入的顺序拼成 k1=v1&k2=v2...，取 MD5（小写十六进制）
     */
    public static String getToken(LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every entry except the first, so {appKey=k, orderId=5}
            // becomes "appKey=k&orderId=5"; a null value is appended as the text "null".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each signed byte 0..255, so -1 prints as "ff". %02x pads
                // 10 to "0a", which gives 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
