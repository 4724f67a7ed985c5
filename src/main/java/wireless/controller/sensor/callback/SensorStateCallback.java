package wireless.controller.sensor.callback;

/**
 * Results of the sensor processor: cursor deltas and the phone going still or moving again.
 */
public interface SensorStateCallback {
    void onDelta(float x, float y);

    void onPhoneStable();

    void onPhoneActive();
}
