// Stand-in for the APM SDK (not served): activity leak detection switch.
package com.bytedance.apm.config;

public class ActivityLeakDetectConfig {
    private final boolean reportActivityLeakEvent;

    public ActivityLeakDetectConfig(Builder builder) {
        reportActivityLeakEvent = builder.reportActivityLeakEvent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean reportActivityLeakEvent;

        public Builder reportActivityLeakEvent(boolean report) {
            reportActivityLeakEvent = report;
            return this;
        }
    }
}
