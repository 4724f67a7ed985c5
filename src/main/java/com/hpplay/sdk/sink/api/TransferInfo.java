/*
 * Transfer progress record; errorCode and timestamp start at -1, and state starts at 0.
 */
package com.hpplay.sdk.sink.api;

public class TransferInfo {
    public String path;
    public int state = 0;
    public int progress;
    public int errorCode = -1;
    public long timestamp = -1;
}
