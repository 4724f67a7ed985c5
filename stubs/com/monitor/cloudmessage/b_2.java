// Stand-in for the cloud-message log pull SDK (not served): the Apm widget that would poll the server for pulls (no server here).
package com.monitor.cloudmessage;

import com.bytedance.apm.IWidget;

public class b_2 implements IWidget {
    private volatile boolean started;

    @Override
    public void start() {
        started = true;
    }
}
