// Stand-in for the APM SDK (not served): a sleep the monitor would time.
package com.bytedance.apm.agent.instrumentation;

public class ThreadMonitor {
    public static void sleepMonitor(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
