/*
 * Receives a two-value sensor change and two argument-free notices about the phone's state.
 */
package com.mitara.wirelesscontroller.sensor;

public interface SensorResultCallback {
    void onSensorChanged(float x, float y);

    void onPhoneStable();

    void onPhoneActive();
}
