package com.mitara.giant.account.net.utils;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.mitara.giant.commonsdk.http.param.SignUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Query parameters every member-backend request carries, and the request signature: the sorted
 * "k=v" pairs of the query map, plus the MD5 of the JSON body when there is one, signed with the
 * device id (SignUtil.signNew).
 */
public class ParamsHelper {
    private static final Random sRandom = new Random();

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", DeviceUtil.getDeviceId());
        params.put("aid", String.valueOf(NCAppContext.getIns().getAid()));
        params.put("version_code", DeviceUtil.getVersionCode());
        params.put("device_platform", "android");
        params.put("_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("_nonce", String.valueOf(sRandom.nextInt(65535)));
        return params;
    }

    public static String signHeader(String method, Map<String, String> params, String bodyJson) {
        return SignUtil.signNew(method, joinParams(params), bodyJson, params.get("device_id"));
    }

    public static String signHeaderNoBody(String method, Map<String, String> params) {
        return signHeader(method, params, null);
    }

    static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
