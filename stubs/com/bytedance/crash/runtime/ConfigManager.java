// Stand-in for the crash monitor SDK (not served): block-monitor switches.
package com.bytedance.crash.runtime;

public class ConfigManager {
    private boolean blockMonitorEnable;
    private boolean debugMode;
    private long blockMonitorInterval;

    public void setBlockMonitorEnable(boolean enable) {
        blockMonitorEnable = enable;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setBlockMonitorInterval(long interval) {
        blockMonitorInterval = interval;
    }
}
