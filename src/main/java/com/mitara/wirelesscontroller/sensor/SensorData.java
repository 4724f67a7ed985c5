/*
 * One three-axis reading held as public, mutable float fields.
 */
package com.mitara.wirelesscontroller.sensor;

public class SensorData {
    public float x;
    public float y;
    public float z;

    public SensorData(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
