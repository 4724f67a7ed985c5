/*
 * Plain holder of a device's name, data and privateChannel strings; toString prints all three
 * quoted.
 */
package com.zaltatro.link.source.bean;

public class DeviceInfo {
    public String name;
    public String data;
    public String privateChannel;

    @Override
    public String toString() {
        return "DeviceInfo{name='" + name + "', data='" + data + "', privateChannel='" + privateChannel + "'}";
    }
}
