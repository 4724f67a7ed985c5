// Stand-in for the Lelink source SDK (not served): a pass-through message.
package com.hpplay.sdk.source.bean;

public class PassBean {
    public int type;
    public String data;
}
