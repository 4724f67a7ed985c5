// Stand-in for the app-update SDK (not served): check-interval strategy.
package com.ss.android.update;

public class UpdateStrategyInfo {
    public long updateDelayTime;
}
