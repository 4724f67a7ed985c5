// Stand-in for the start-up task scheduler (not served): its configuration.
package com.bytedance.lego.init.config;

import android.content.Context;

public final class TaskConfig {
    public final Context context;
    public final boolean isMainProcess;
    public final String processName;
    public final boolean isDebug;
    public final int coreThreadNum;

    private TaskConfig(Builder builder) {
        context = builder.context;
        isMainProcess = builder.isMainProcess;
        processName = builder.processName;
        isDebug = builder.isDebug;
        coreThreadNum = builder.coreThreadNum;
    }

    public static final class Builder {
        private final Context context;
        private final boolean isMainProcess;
        private final String processName;
        private boolean isDebug;
        private int coreThreadNum = 1;

        public Builder(Context context, boolean isMainProcess, String processName) {
            this.context = context;
            this.isMainProcess = isMainProcess;
            this.processName = processName;
        }

        public Builder isDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setCoreThreadNum(int num) {
            coreThreadNum = Math.max(1, num);
            return this;
        }

        public TaskConfig build() {
            return new TaskConfig(this);
        }
    }
}
