// Stand-in for the analytics SDK's TeaAgentHelper (not served): listener hook of the device-register stand-in.
package com.ss.android.common.applog;

import com.ss.android.deviceregister.DeviceRegisterManager;

public class TeaAgentHelper {
    public static void addOnDeviceConfigUpdateListener(DeviceRegisterManager.OnDeviceConfigUpdateListener listener) {
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(listener);
    }
}
