package com.mitara.giant.commonconnect.bluetooth.connect;

import com.mitara.bluetoothkit.BtConstants;

/**
 * No-op adapter for LeDataReceivedCallback, so callers override only the events they need. Every
 * other event is ignored.
 */
public class SimpleLeDataReceivedCallback implements BtConstants.LeDataReceivedCallback {

    @Override
    public void onRemoteBtNameChanged(String s) {

    }

    @Override
    public void onMouseResetFinished() {

    }

    @Override
    public void onDeviceDisplayResult(int i, int i1, int i2) {
    }

    @Override
    public void onInputMethodStatusChange(int inputType, boolean inDraw) {
    }

    @Override
    public void onExpandValue(int type, String value) {
    }

    @Override
    public void onVolumeInfo(int volumeInfo, int volume) {
    }
}
