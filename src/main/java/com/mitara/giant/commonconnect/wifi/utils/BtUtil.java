/*
 * Helpers for picking a Bluetooth TV to reconnect to, from the addresses BtDataUtil remembers most
 * recent first, plus a gyroscope check. Found devices are matched by traditional address through
 * find.
 */
package com.mitara.giant.commonconnect.wifi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.mitara.bluetoothkit.BluetoothLeDevice;

import java.util.List;

public class BtUtil {

    public static boolean isSupportGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the phone has no gyroscope.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /** True when no TV has been connected over Bluetooth before. */
    public static boolean isConnectedDevicesEmpty(Context context) {
        return BtDataUtil.getInstance().getConnectDevices(context).isEmpty();
    }

    public static boolean isOnceConnected(Context context, BluetoothLeDevice device) {
        return device != null && BtDataUtil.getInstance().isConnectDevice(context, device.getTraditionalAddress());
    }

    /** While scanning: only the TV connected last counts. */
    public static BluetoothLeDevice getFirstAutoConnectDevice(Context context, List<BluetoothLeDevice> devices) {
        List<String> remembered = BtDataUtil.getInstance().getConnectDevices(context);
        if (remembered.isEmpty() || devices == null) {
            return null;
        }
        // e.g. remembered [X, Y] with only Y found returns null here, while getAutoConnectDevice
        // returns Y.
        return find(devices, remembered.get(0));
    }

    /** Once the scan is over: the most recently connected TV that was found. */
    public static BluetoothLeDevice getAutoConnectDevice(Context context, List<BluetoothLeDevice> devices) {
        if (devices == null) {
            return null;
        }
        // Tries remembered addresses in order, so the most recent one that was found wins.
        for (String address : BtDataUtil.getInstance().getConnectDevices(context)) {
            BluetoothLeDevice device = find(devices, address);
            if (device != null) {
                return device;
            }
        }
        return null;
    }

    private static BluetoothLeDevice find(List<BluetoothLeDevice> devices, String address) {
        for (BluetoothLeDevice device : devices) {
            // null entries are skipped, and the first match in the list is returned.
            if (device != null && TextUtils.equals(device.getTraditionalAddress(), address)) {
                return device;
            }
        }
        return null;
    }
}
