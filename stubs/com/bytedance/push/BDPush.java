// Stand-in for the push SDK entry (not served): a push service that accepts the configuration and the device ids; no push server is contacted.
package com.bytedance.push;

import android.content.Context;

import com.bytedance.push.interfaze.IPushService;
import com.ss.android.message.AppProvider;

import org.json.JSONObject;

public class BDPush {
    private static final PushService SERVICE = new PushService();

    public static IPushService getPushService() {
        return SERVICE;
    }

    static final class PushService implements IPushService {
        private volatile Configuration configuration;
        private volatile String deviceId;
        private volatile String installId;
        private volatile String clientUdid;
        private volatile JSONObject settings;

        @Override
        public void initOnApplication(Configuration configuration) {
            this.configuration = configuration;
            AppProvider.initApp(configuration.application);
        }

        @Override
        public void start(String deviceId, String installId, String clientUdid) {
            if (configuration == null) {
                throw new IllegalStateException("initOnApplication must run before start");
            }
            this.deviceId = deviceId;
            this.installId = installId;
            this.clientUdid = clientUdid;
        }

        @Override
        public void updateSettings(Context context, JSONObject settings) {
            this.settings = settings;
        }

        Configuration getConfiguration() {
            return configuration;
        }

        String getDeviceId() {
            return deviceId;
        }

        String getInstallId() {
            return installId;
        }
    }
}
