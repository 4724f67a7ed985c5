// Stand-in for the APM SDK (not served): what launch monitoring collects.
package com.bytedance.apm.launch;

public class LaunchInitConfig {
    private final boolean netData, perfData, timingTrace, deviceInfo;
    private final long maxCollectTimeMs;

    private LaunchInitConfig(Builder b) {
        netData = b.netData;
        perfData = b.perfData;
        timingTrace = b.timingTrace;
        deviceInfo = b.deviceInfo;
        maxCollectTimeMs = b.maxCollectTimeMs;
    }

    public static class Builder {
        private boolean netData, perfData, timingTrace, deviceInfo;
        private long maxCollectTimeMs;

        public Builder collectNetData() {
            netData = true;
            return this;
        }

        public Builder collectPerfData() {
            perfData = true;
            return this;
        }

        public Builder collectTimingTrace() {
            timingTrace = true;
            return this;
        }

        public Builder collectDeviceInfo() {
            deviceInfo = true;
            return this;
        }

        public Builder setMaxCollectTimeMs(long ms) {
            maxCollectTimeMs = ms;
            return this;
        }

        public LaunchInitConfig build() {
            return new LaunchInitConfig(this);
        }
    }
}
