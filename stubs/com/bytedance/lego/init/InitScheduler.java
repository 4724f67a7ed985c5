// Stand-in for the start-up task scheduler (not served): tracks the start-up periods. Its tasks
// are found by an annotation processor that this build does not run, so no task is registered.
package com.bytedance.lego.init;

import com.bytedance.lego.init.config.TaskConfig;
import com.bytedance.lego.init.model.InitPeriod;

import java.util.EnumSet;
import java.util.Set;

public final class InitScheduler {
    private static TaskConfig sConfig;
    private static final Set<InitPeriod> sStarted = EnumSet.noneOf(InitPeriod.class);
    private static final Set<InitPeriod> sEnded = EnumSet.noneOf(InitPeriod.class);

    private InitScheduler() {
    }

    public static synchronized void config(TaskConfig config) {
        sConfig = config;
    }

    public static synchronized void initTasks() {
        if (sConfig == null) {
            throw new IllegalStateException("InitScheduler.config must come first");
        }
        sStarted.clear();
        sEnded.clear();
    }

    public static synchronized void onPeriodStart(InitPeriod period) {
        sStarted.add(period);
    }

    public static synchronized void onPeriodEnd(InitPeriod period) {
        if (!sStarted.contains(period)) {
            throw new IllegalStateException(period + " ended before it started");
        }
        sEnded.add(period);
    }

    public static synchronized boolean isPeriodEnded(InitPeriod period) {
        return sEnded.contains(period);
    }
}
