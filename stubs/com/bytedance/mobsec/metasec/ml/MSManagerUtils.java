// Stand-in for the device-security SDK (not served): records the configuration per app id.
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MSManagerUtils {
    private static final Map<String, MSConfig> sConfigs = new HashMap<>();

    public static synchronized void init(Context context, MSConfig config) {
        sConfigs.put(config.appId, config);
    }

    public static synchronized boolean isInitialized(String appId) {
        return sConfigs.containsKey(appId);
    }
}
