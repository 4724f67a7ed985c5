// Stand-in for the Lelink sink SDK (not served): where the loaded sink plugin takes log lines.
package com.hpplay.sdk.sink.feature;

public interface LogSink {
    void log(int level, String msg);
}
