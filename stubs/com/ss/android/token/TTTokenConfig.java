// Stand-in for the account SDK (not served): token settings.
package com.ss.android.token;

import java.util.ArrayList;
import java.util.List;

public class TTTokenConfig {
    public interface ILocalTest {
        boolean isLocalTest();
    }

    long updateInterval;
    ILocalTest localTest;
    final List<String> hostList = new ArrayList<>();

    public TTTokenConfig setUpdateInterval(long interval) {
        updateInterval = interval;
        return this;
    }

    public TTTokenConfig setLocalTest(ILocalTest localTest) {
        this.localTest = localTest;
        return this;
    }

    public TTTokenConfig addHostList(List<String> hosts) {
        hostList.addAll(hosts);
        return this;
    }
}
