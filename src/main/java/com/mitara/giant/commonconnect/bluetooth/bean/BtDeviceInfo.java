package com.mitara.giant.commonconnect.bluetooth.bean;

/**
 * Screen of the connected TV as read over BLE ("w;h;dpi").
 */
public class BtDeviceInfo {
    private int width;
    private int height;
    private int density;

    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensity(int density) {
        this.density = density;
    }
}
