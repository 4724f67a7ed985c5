// Stand-in for the Lelink source SDK (not served): what to mirror.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private LelinkServiceInfo lelinkServiceInfo;
    private int type;

    public LelinkServiceInfo getLelinkServiceInfo() { return lelinkServiceInfo; }
    public void setLelinkServiceInfo(LelinkServiceInfo info) { this.lelinkServiceInfo = info; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
