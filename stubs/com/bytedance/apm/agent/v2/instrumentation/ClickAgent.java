// Stand-in for the APM SDK (not served): click hook that counts clicks.
package com.bytedance.apm.agent.v2.instrumentation;

import android.view.View;

public class ClickAgent {
    private static volatile int sClicks;

    public static void onClick(View view) {
        sClicks++;
    }
}
