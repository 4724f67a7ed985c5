package com.jess.arms.utils;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bytedance.common.utility.DigestUtils;

import java.util.Arrays;
import java.util.Collection;

/**
 * <pre>
 *     desc   : 计算签名
 * </pre>
 */
public class SignUtil {

    public static final String EMPTY = "";
    /**
     * 通用常数
     */
    private static final String PARAM_EQUAL = "=";
    private static final String PARAM_AND = "&";
    private static final String PARAM_NEW_LINE = "\n";
    private static final String SIGN_PREFIX = "giant:";

    /**
     * Splits params on "&" and passes the pieces in their given order to the collection overload,
     * so both overloads sign the same text. An empty params string splits to one empty element,
     * not to none.
     */
    public static String sign(String method, String params, String urlPath, String key) {
        try (Stream<String> stream = Stream.of(params.split(PARAM_AND))) {
            return sign(method, stream.toList(), urlPath, key);
        }
    }

    /**
     * 计算签名
     *
     * @param method  网路请求方式
     * @param list    参数列表
     * @param urlPath 请求URL路径
     * @param key     密钥
     * @return Base64 编码的 HmacSHA256 签名
     */
    public static String sign(String method, Collection<String> list, String urlPath, String key) {
        try (Stream<String> stream = Stream.of(list)) {
            StringBuilder arg = new StringBuilder(method);
            arg.append(PARAM_NEW_LINE);
            arg.append(stream.collect(Collectors.joining(PARAM_AND))).append(PARAM_NEW_LINE);
            // A null or empty urlPath leaves the MD5 line out entirely. The verifying side must
            // apply the same rule, or the texts differ.
            if (!TextUtils.isEmpty(urlPath)) {
                arg.append(DigestUtils.md5Hex(urlPath)).append(PARAM_NEW_LINE);
            }

            // HmacSHA256 over the assembled text with the key bytes, then Base64. This variant
            // adds no prefix.
            return EncodeUtil.base64Encode2String(EncryptUtil.encryptHmacSHA256(arg.toString().getBytes(), key.getBytes()));
        }
    }

    /**
     * 计算签名, 参数先排序
     *
     * @param method  网路请求方式
     * @param params  以 & 连接的参数
     * @param urlPath 请求URL路径
     * @param key     密钥
     * @return 带前缀的 Base64 编码 HmacSHA256 签名
     */
    public static String signNew(String method, String params, String urlPath, String key) {
        // Sorting makes the result independent of the caller's parameter order.
        String[] sortParams = params.split(PARAM_AND);
        // String order compares UTF-16 code units, so uppercase sorts first: "a=2&B=1" signs as
        // "B=1" then "a=2".
        Arrays.sort(sortParams);
        try (Stream<String> stream = Stream.of(sortParams)) {
            StringBuilder arg = new StringBuilder(method);
            arg.append(PARAM_NEW_LINE);
            arg.append(stream.collect(Collectors.joining(PARAM_AND))).append(PARAM_NEW_LINE);
            if (!TextUtils.isEmpty(urlPath)) {
                arg.append(DigestUtils.md5Hex(urlPath)).append(PARAM_NEW_LINE);
            }
            // Same text and MAC as sign, with "giant:" in front.
            return SIGN_PREFIX + EncodeUtil.base64Encode2String(EncryptUtil.encryptHmacSHA256(arg.toString().getBytes(), key.getBytes()));
        }
    }

    /**
     * 计算签名
     *
     * @param method  网路请求方式
     * @param list    参数列表
     * @param urlPath 请求URL路径
     * @param key     密钥
     * @return 带前缀的 Base64 编码 HmacSHA256 签名
     */
    public static String signNew(String method, Collection<String> list, String urlPath, String key) {
        // Unlike the String overload, this one does not sort, so the collection's iteration order
        // goes into the signature.
        try (Stream<String> stream = Stream.of(list)) {
            StringBuilder arg = new StringBuilder(method);
            arg.append(PARAM_NEW_LINE);
            arg.append(stream.collect(Collectors.joining(PARAM_AND))).append(PARAM_NEW_LINE);
            if (!TextUtils.isEmpty(urlPath)) {
                arg.append(DigestUtils.md5Hex(urlPath)).append(PARAM_NEW_LINE);
            }
            return SIGN_PREFIX + EncodeUtil.base64Encode2String(EncryptUtil.encryptHmacSHA256(arg.toString().getBytes(), key.getBytes()));
        }
    }
}
