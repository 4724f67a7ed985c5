// Stand-in for the captcha SDK (not served): captcha configuration.
package com.bytedance.bdturing;

import android.content.Context;

public class BdTuringConfig {
    String appId, appName, appVersion, language, channel, deviceId, installId;
    int challengeCode;
    Context context;

    public BdTuringConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public BdTuringConfig setInstallId(String installId) {
        this.installId = installId;
        return this;
    }

    public BdTuringConfig setChallengeCode(int challengeCode) {
        this.challengeCode = challengeCode;
        return this;
    }

    public static class Builder {
        private final BdTuringConfig c = new BdTuringConfig();

        public Builder appId(String v) { c.appId = v; return this; }

        public Builder appName(String v) { c.appName = v; return this; }

        public Builder appVersion(String v) { c.appVersion = v; return this; }

        public Builder language(String v) { c.language = v; return this; }

        public Builder channel(String v) { c.channel = v; return this; }

        public Builder deviceId(String v) { c.deviceId = v; return this; }

        public Builder installId(String v) { c.installId = v; return this; }

        public BdTuringConfig build(Context context) {
            c.context = context.getApplicationContext();
            return c;
        }
    }
}
