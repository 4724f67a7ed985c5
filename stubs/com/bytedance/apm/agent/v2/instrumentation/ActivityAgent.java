// Stand-in for the APM SDK (not served): page-trace hooks record the last traced step.
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    private static volatile String sLastTrace;

    public static void onTrace(String className, String method, boolean start) {
        sLastTrace = className + "#" + method + (start ? " start" : " end");
    }
}
