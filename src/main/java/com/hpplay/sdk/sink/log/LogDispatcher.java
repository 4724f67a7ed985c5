/*
 * Forwards each log call, with its level, to PluginState.feature, and drops it while that is
 * unset.
 */
package com.hpplay.sdk.sink.log;

import com.hpplay.sdk.sink.feature.LogSink;
import com.hpplay.sdk.sink.util.PluginState;

public class LogDispatcher implements LogSink {
    private final String TAG = "LogDispatcher";

    @Override
    public void log(int level, String msg) {
        if (PluginState.feature != null) {
            PluginState.feature.log(level, msg);
        }
    }
}
