/*
 * Builds a request signature: the method, the parameters sorted and rejoined with &, and, for a
 * non-empty body, its MD5 hex, each followed by a newline, are signed with HMAC-SHA256 using
 * SECRET_KEY, Base64 encoded and prefixed with SIGN_PREFIX. For example, method "GET", paramStr
 * "b=2&a=1" and an empty body give "GET\na=1&b=2\n" as the signed text.
 */
package com.mitara.giant.kidsmode.util;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.jess.arms.utils.EncodeUtil;
import com.jess.arms.utils.EncryptUtil;

import java.util.Arrays;

/**
 * 描述：青少年模式-服务端签名工具类
 */
public class TeenagerSignUtil {
    private final static String PARAM_NEW_LINE = "\n";
    private final static String PARAM_AND = "&";
    private final static String PARAM_EQUAL = "=";

    //加密用的秘钥
    public final static String SECRET_KEY = "YOUR_SECRET_KEY";
    public final static String EMPTY = "";
    private final static String SIGN_PREFIX = "giant:";
    private static final int ONE_THOUSAND = 1000;

    /**
     *
     * @param method method
     * @param paramStr paramStr
     * @param body body
     * @return  sign
     */
    public static String sign(String method, String paramStr, String body) {
        //将参数字符串以&拆分，然后按ASCII码升序进行排序
        String[] paramArray = paramStr.split(PARAM_AND);
        // Sorts in String natural order, so "a=1" precedes "b=2" and uppercase letters precede
        // lowercase ones.
        Arrays.sort(paramArray);

        //将排序后的字符串数组变成1行数据，并使用&分割
        String sortedLine = TextUtils.join(PARAM_AND, paramArray);
        StringBuilder sb = new StringBuilder(method).append(PARAM_NEW_LINE).append(sortedLine).append(PARAM_NEW_LINE);
        if (!TextUtils.isEmpty(body)) {
            sb.append(DigestUtils.md5Hex(body)).append(PARAM_NEW_LINE);
        }

        String result = EncodeUtil.base64Encode2String(EncryptUtil.encryptHmacSHA256(sb.toString().getBytes(), SECRET_KEY.getBytes()));
        return SIGN_PREFIX + result;
    }
}
