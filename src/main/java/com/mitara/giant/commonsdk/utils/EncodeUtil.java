package com.mitara.giant.commonsdk.utils;

import android.util.Base64;

public class EncodeUtil {
    /**
     * Base64 of the bytes, on one line (no wrap).
     */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) return "";
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
