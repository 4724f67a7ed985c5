package com.mitara.giant.commonsdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    /**
     * HmacSHA256 of data under key; null when either is empty or the JVM lacks the algorithm.
     */
    public static byte[] encryptHmacSHA256(byte[] data, byte[] key) {
        if (data == null || data.length == 0 || key == null || key.length == 0) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
