// Stand-in for the MVP framework (not served): Base64 text of bytes.
package com.jess.arms.utils;

import android.util.Base64;

public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String base64Encode2String(byte[] input) {
        return input == null || input.length == 0 ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
