/*
 * Keeps the name, type, host and port of an NsdServiceInfo in final fields set at construction, so
 * later changes to the info do not show here; toString prints all four for logs.
 */
package com.zaltatro.cast.common.discovery.nsdhelper;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

public class NsdService {
    private final String name;
    private final String type;
    private final InetAddress host;
    private final int port;

    public NsdService(NsdServiceInfo info) {
        name = info.getServiceName();
        type = info.getServiceType();
        host = info.getHost();
        port = info.getPort();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public InetAddress getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "NsdService{name='" + name + "', type='" + type + "', host=" + host + ", port=" + port + "}";
    }
}
