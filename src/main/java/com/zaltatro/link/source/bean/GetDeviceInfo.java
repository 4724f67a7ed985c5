/*
 * Pairs a status string with a DeviceInfo result object.
 */
package com.zaltatro.link.source.bean;

public class GetDeviceInfo {
    public String status;
    public DeviceInfo result;
}
