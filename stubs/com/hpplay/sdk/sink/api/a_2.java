// Stand-in for the Lelink sink SDK's device bean (not served): only the device id field g that DeviceUtils.isSameDevice compares.
package com.hpplay.sdk.sink.api;

public class a_2 {
    public String g;
}
