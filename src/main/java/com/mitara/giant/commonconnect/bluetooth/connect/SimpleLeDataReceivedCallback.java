/*
 * Adapter for LeDataReceivedCallback whose methods all do nothing, so a subclass overrides only
 * the events it needs. BtConnectManager extends it for display results, expanded values and remote
 * name changes.
 */
package com.mitara.giant.commonconnect.bluetooth.connect;

import com.mitara.bluetoothkit.BtConstants;

public class SimpleLeDataReceivedCallback implements BtConstants.LeDataReceivedCallback {

    @Override
    public void onRemoteBtNameChanged(String remoteName) {

    }

    @Override
    public void onMouseResetFinished() {

    }

    @Override
    public void onDeviceDisplayResult(int width, int height, int densityDpi) {
    }

    @Override
    public void onInputMethodStatusChange(int inputType, boolean visible) {
    }

    @Override
    public void onExpandValue(int type, String value) {
    }

    @Override
    public void onVolumeInfo(int stream, int volume) {
    }
}
