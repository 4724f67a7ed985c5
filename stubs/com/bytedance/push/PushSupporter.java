// Stand-in for the push SDK's PushSupporter (not served): the common query parameters of push requests.
package com.bytedance.push;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushSupporter {
    private static final PushSupporter INSTANCE = new PushSupporter();

    public static PushSupporter get() {
        return INSTANCE;
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        BDPush.PushService service = (BDPush.PushService) BDPush.getPushService();
        Configuration configuration = service.getConfiguration();
        if (configuration != null) {
            AppInfo info = configuration.appInfo;
            params.put("aid", String.valueOf(info.getAid()));
            params.put("app_name", String.valueOf(info.getAppName()));
            params.put("channel", String.valueOf(info.getChannel()));
            params.put("version_code", String.valueOf(info.getVersionCode()));
            params.put("version_name", String.valueOf(info.getVersionName()));
            params.put("update_version_code", String.valueOf(info.getUpdateVersionCode()));
        }
        if (service.getDeviceId() != null) {
            params.put("device_id", service.getDeviceId());
        }
        if (service.getInstallId() != null) {
            params.put("iid", service.getInstallId());
        }
        if (service.getClientUdid() != null) {
            params.put("clientudid", service.getClientUdid());
        }
        params.put("device_platform", "android");
        return params;
    }
}
