package com.mitara.giant.commonres.bean;

/**
 * The text a QR scan read, and where the scan was started from.
 */
public class GiantScanResult {
    public final String text;
    public final String enterWay;

    public GiantScanResult(String text, String enterWay) {
        this.text = text;
        this.enterWay = enterWay;
    }
}
