/*
 * Builds request signatures from a canonical string: the method path, the "&"-joined parameters
 * and, for a non-empty body, the MD5 hex of the body, each followed by a newline. That string is
 * HMAC-SHA256'd with the deviceId bytes as key and Base64-encoded. The String overloads split on
 * "&" and sort the pieces first, while the Collection overloads join the pieces in iteration
 * order. The signNew variants add the fixed prefix.
 */
package com.mitara.giant.commonsdk.http.param;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bytedance.common.utility.DigestUtils;
import com.mitara.giant.commonsdk.utils.EncodeUtil;
import com.mitara.giant.commonsdk.utils.EncryptUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SignUtil {
    private static final String SIGN_PREFIX = "giant:";

    public static String sign(String method_path, String secret_key, String stringBody, String deviceId) {
        String[] paramArray = secret_key.split("&");
        // Sorting makes "b=2&a=1" and "a=1&b=2" produce the same signature.
        List<String> paramList = Stream.of(paramArray).sorted().toList();
        return sign(method_path, paramList, stringBody, deviceId);
    }

    /**
     * The parameters are joined in the collection's iteration order, so a caller must pre-sort
     * them to match the String overload.
     */
    public static String sign(String method_path, Collection<String> parameter, String stringBody, String deviceId){
        String param = Stream.of(parameter)
                .collect(Collectors.joining("&"));
        StringBuilder scratch = new StringBuilder(method_path);
        scratch.append("\n").append(param).append("\n");
        // A null or empty body adds no digest line, so path "/x" with params "a=1" signs
        // "/x\na=1\n".
        if(!TextUtils.isEmpty(stringBody)) {
            scratch.append(DigestUtils.md5Hex(stringBody)).append("\n");
        }
        // A null deviceId throws NullPointerException here.
        byte[] data = EncryptUtil.encryptHmacSHA256(scratch.toString().getBytes(), deviceId.getBytes());
        return EncodeUtil.base64Encode2String(data);
    }

    public static String signNew(String method_path, String secret_key, String stringBody, String deviceId) {
        String[] paramArray = secret_key.split("&");
        Arrays.sort(paramArray);
        String param = Stream.of(paramArray)
                .collect(Collectors.joining("&"));
        StringBuilder scratch = new StringBuilder(method_path);
        scratch.append("\n").append(param).append("\n");
        if(!TextUtils.isEmpty(stringBody)) {
            scratch.append(DigestUtils.md5Hex(stringBody)).append("\n");
        }
        byte[] data = EncryptUtil.encryptHmacSHA256(scratch.toString().getBytes(), deviceId.getBytes());
        return SIGN_PREFIX + EncodeUtil.base64Encode2String(data);
    }

    public static String signNew(String method_path, Collection<String> parameter, String stringBody, String deviceId){
        String param = Stream.of(parameter)
                .collect(Collectors.joining("&"));
        StringBuilder scratch = new StringBuilder(method_path);
        scratch.append("\n").append(param).append("\n");
        if(!TextUtils.isEmpty(stringBody)) {
            scratch.append(DigestUtils.md5Hex(stringBody)).append("\n");
        }
        byte[] data = EncryptUtil.encryptHmacSHA256(scratch.toString().getBytes(), deviceId.getBytes());
        return SIGN_PREFIX + EncodeUtil.base64Encode2String(data);
    }
}
