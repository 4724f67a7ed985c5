// Stand-in for the APM SDK (not served): told when Apm has started.
package com.bytedance.apm.listener;

public interface IApmStartListener {
    void onStartComplete();
}
