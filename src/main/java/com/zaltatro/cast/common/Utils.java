/*
 * Formats durations, and chooses the local IP address to use for reaching a peer.
 */
package com.zaltatro.cast.common;

import java.net.DatagramSocket;
import java.net.InetAddress;

public class Utils {
    /**
     * Milliseconds as H:MM:SS, so 3725000 gives "1:02:05".
     */
    public static String changeToTime(long value) {
        long seconds = value / 1000;
        long hour = seconds / 3600;
        long min = seconds % 3600 / 60;
        long sec = seconds % 60;
        // Hours are neither padded nor wrapped: 90000000 ms gives "25:00:00".
        return hour + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /**
     * The local address the system routes to the peer through.
     */
    public static String getConnectionIP(String peerIp) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // Connecting a UDP socket sends no packet; it only makes the system pick the route and
            // the source address.
            socket.connect(InetAddress.getByName(peerIp), 9);
            InetAddress local = socket.getLocalAddress();
            if (local != null && !local.isAnyLocalAddress()) {
                return local.getHostAddress();
            }
        } catch (Exception e) {
            Logger.w("Utils", "getConnectionIP: " + e);
        }
        // Reached when routing fails or gives the wildcard address; falls back to subnet matching,
        // which may return null.
        return NetworkUtil.filterIp(NetworkUtil.getLocalIpAddr(), peerIp);
    }
}
