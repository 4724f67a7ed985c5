// Stand-in for the APM SDK (not served): init-time thresholds and switches.
package com.bytedance.apm.config;

import com.bytedance.apm.launch.LaunchInitConfig;

public class ApmInitConfig {
    private final Builder values;

    private ApmInitConfig(Builder builder) {
        values = builder;
    }


    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int cacheBufferCount;
        private int traceExtraFlag;
        private long traceExtraCollectTimeMs;
        private boolean reportEvilMethodSwitch;
        private long evilMethodThresholdMs;
        private long maxValidPageLoadTimeMs;
        private boolean viewIdMonitorPageSwitch;
        private ActivityLeakDetectConfig leakConfig;
        private boolean debugMode;
        private LaunchInitConfig launchInitConfig;

        public Builder cacheBufferCount(int count) {
            cacheBufferCount = count;
            return this;
        }

        public Builder traceExtraFlag(int flag) {
            traceExtraFlag = flag;
            return this;
        }

        public Builder traceExtraCollectTimeMs(long ms) {
            traceExtraCollectTimeMs = ms;
            return this;
        }

        public Builder reportEvilMethodSwitch(boolean on) {
            reportEvilMethodSwitch = on;
            return this;
        }

        public Builder evilMethodThresholdMs(long ms) {
            evilMethodThresholdMs = ms;
            return this;
        }

        public Builder maxValidPageLoadTimeMs(long ms) {
            maxValidPageLoadTimeMs = ms;
            return this;
        }

        public Builder viewIdMonitorPageSwitch(boolean on) {
            viewIdMonitorPageSwitch = on;
            return this;
        }

        public Builder detectActivityLeak(ActivityLeakDetectConfig config) {
            leakConfig = config;
            return this;
        }

        public Builder debugMode(boolean debug) {
            debugMode = debug;
            return this;
        }

        public Builder launchInitConfig(LaunchInitConfig config) {
            launchInitConfig = config;
            return this;
        }

        public ApmInitConfig build() {
            return new ApmInitConfig(this);
        }
    }
}
