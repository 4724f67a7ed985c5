/*
 * Builds the common query of the relate backend and the X-Signature value over it. getCommonParams
 * fills a LinkedHashMap, so its order is fixed. signHeaderNoBody joins the map in that iteration
 * order, without sorting, and signs with the map's device_id.
 */
package com.bytedance.giant.params.kj.utils;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.mitara.giant.commonsdk.http.param.SignUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Query parameters of the relate backend and their signature: the sorted "k=v" pairs of the map,
 * signed with the device id (SignUtil.signNew).
 */
public class KonkaParamsHelper {
    private static final Random sRandom = new Random();

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", DeviceUtil.getDeviceId());
        params.put("aid", String.valueOf(NCAppContext.getIns().getAid()));
        params.put("version_code", DeviceUtil.getVersionCode());
        params.put("device_platform", "android");
        // Seconds, not millis: 123456789 ms becomes 123456.
        params.put("_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // nextInt(65535) gives 0 through 65534.
        params.put("_nonce", String.valueOf(sRandom.nextInt(65535)));
        return params;
    }

    public static String signHeaderNoBody(String method, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: {device_id=d, aid=5} yields device_id=d&aid=5; an empty map yields an empty
            // string.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return SignUtil.signNew(method, sb.toString(), null, params.get("device_id"));
    }
}
