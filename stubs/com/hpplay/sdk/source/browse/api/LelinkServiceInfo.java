// Stand-in for the Lelink source SDK (not served): a found receiver.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String name;
    private String ip;
    private int port;

    public LelinkServiceInfo() {
    }

    public LelinkServiceInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
