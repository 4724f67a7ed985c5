/*
 * Converts an Ext to and from a small JSON object whose only field is the integer "country_code".
 * encode writes that key only when the country code is set, and returns null for a null Ext.
 * decode looks at just the first key the parsed object yields, so the country code is read only
 * when that key comes first.
 */
package com.bytedance.sdk.account.save.entity;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class ExtHelper {

    /**
     * 将Ext序列化为JSON数据
     * @param object ext对象
     * @return json字符串
     */
    public static String encode(Ext object) {
        if (object != null) {
            try {
                Integer countryCode = object.getCountryCode();

                JSONObject json = new JSONObject();
                if (countryCode != null) {
                    json.put("country_code", countryCode);
                }

                // An Ext with no country code encodes to "{}", not null.
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 将JSON字符串转换为Ext对象，只读取第一个键
     * @param str JSON字符串
     * @return Ext对象，反序列化失败返回null
     */
    public static Ext decode(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new JSONObject(str);
                Iterator<String> iterator = json.keys();
                Ext object = new Ext();

                // If the first key is anything other than "country_code", an empty Ext is still
                // returned, not null.
                if (iterator.hasNext()) {
                    String key = iterator.next();

                    if (!TextUtils.isEmpty(key)) {
                        switch (key) {
                            case "country_code":
                                // optInt falls back to 0 for a value that is not numeric, e.g.
                                // {"country_code":"x"} yields a country code of 0.
                                object.setCountryCode(json.optInt(key));
                                break;
                        }
                    }
                }

                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for empty input or text that does not parse as a JSON object.
        return null;
    }
}
