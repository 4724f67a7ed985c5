// Stand-in for the crash monitor SDK (not served): flushes the log before it is collected.
package com.bytedance.crash.alog;

public interface IALogFlush {
    void flush();
}
