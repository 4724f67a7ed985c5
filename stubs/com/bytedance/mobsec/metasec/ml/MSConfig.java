// Stand-in for the device-security SDK (not served): its configuration.
package com.bytedance.mobsec.metasec.ml;

public class MSConfig {
    final String appId;
    String deviceId;
    int clientType;

    MSConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private final MSConfig c;

        public Builder(String appId) {
            c = new MSConfig(appId);
        }

        public Builder setDeviceID(String deviceId) {
            c.deviceId = deviceId;
            return this;
        }

        public Builder setClientType(int clientType) {
            c.clientType = clientType;
            return this;
        }

        public MSConfig build() {
            return c;
        }
    }
}
