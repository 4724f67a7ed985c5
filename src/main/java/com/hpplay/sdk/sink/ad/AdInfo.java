/*
 * Ad event payload; state starts at 0, and type is fixed at construction.
 */
package com.hpplay.sdk.sink.ad;

public class AdInfo {
    public int state = 0;
    public int type;
    public int position;

    public AdInfo(int type) {
        this.type = type;
    }
}
