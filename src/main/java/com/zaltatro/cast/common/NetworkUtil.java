/*
 * Finds this host's IPv4 addresses and picks the one most likely to share a subnet with a given
 * peer.
 */
package com.zaltatro.cast.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {
    /**
     * IPv4 addresses of the interfaces that are up; loopback ones come last.
     */
    public static List<String> getLocalIpAddr() {
        List<String> ips = new ArrayList<>();
        List<String> loopback = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        (address.isLoopbackAddress() ? loopback : ips).add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while walking the interfaces is logged, and whatever was gathered so far
            // is still returned, possibly nothing.
            Logger.w("NetworkUtil", "getLocalIpAddr: " + e);
        }
        // Appending loopback addresses last makes ips.get(0) in filterIp a non-loopback address
        // whenever one exists.
        ips.addAll(loopback);
        return ips;
    }

    /**
     * The local address in the peer's /24 network, else the first one.
     */
    public static String filterIp(List<String> ips, String peerIp) {
        if (ips == null || ips.isEmpty()) {
            // Null or empty input gives null, so callers must handle a missing address.
            return null;
        }
        if (peerIp != null) {
            int cut = peerIp.lastIndexOf('.');
            String prefix = cut > 0 ? peerIp.substring(0, cut + 1) : peerIp;
            for (String ip : ips) {
                if (ip.startsWith(prefix)) {
                    return ip;
                }
            }
        }
        return ips.get(0);
    }
}
