// Stand-in for the account SDK (not served): extra settings.
package com.ss.android;

public class TTAccountExtraConfig {
    private long updateInfoInterval;

    public long getUpdateInfoInterval() {
        return updateInfoInterval;
    }

    public void setUpdateInfoInterval(long updateInfoInterval) {
        this.updateInfoInterval = updateInfoInterval;
    }
}
