// Stand-in for the ttnet SDK (not served): per-request options, passed to a service method as @ExtraInfo.
package com.bytedance.ttnet.http;

public class RequestContext {
    /** Timeouts in milliseconds; 0 keeps the client's own. */
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
}
