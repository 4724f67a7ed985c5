/*
 * Keeps the latest device map reported by each protocol, keyed by ip, plus the device last marked
 * as connected, and uses them to choose the protocol for a device. filter is called once per
 * browse result and refreshes one protocol's map. findLinkDevice and findMirrorDevice walk their
 * own configured protocol list in order. They return the first protocol that either the connected
 * device advertises or whose map holds the device's ip. Devices are matched by ip alone.
 */
package com.ss.cast.source;

import android.text.TextUtils;

import com.ss.cast.source.api.ServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the devices each protocol found and picks, in the configured priority order, the protocol
 * to play or mirror a device with.
 */
public class BrowseFilter {
    /**
     * Priority order for play lookups: earlier entries win. A null list passed to the constructor
     * becomes empty, and find then always returns null.
     */
    private final List<String> linkProtocols;
    private final List<String> mirrorProtocols;
    /** protocol -> ip -> device */
    private final Map<String, Map<String, ServiceInfo>> browsed = new ConcurrentHashMap<>();
    /**
     * Checked at every protocol step in find, before that step's browse map. A connected device
     * therefore wins over browse results for the same protocol.
     */
    private ServiceInfo connectedService;

    /**
     * Lookup result: the chosen protocol and the device object to use with it.
     */
    public static class Entry {
        public String protocol;
        public ServiceInfo device;

        Entry(String protocol, ServiceInfo device) {
            this.protocol = protocol;
            this.device = device;
        }
    }

    public BrowseFilter(List<String> linkProtocols, List<String> mirrorProtocols) {
        this.linkProtocols = linkProtocols == null ? new ArrayList<>() : linkProtocols;
        this.mirrorProtocols = mirrorProtocols == null ? new ArrayList<>() : mirrorProtocols;
    }

    /**
     * Records one protocol's browse result (state 1) and returns the devices of that protocol.
     */
    public List<ServiceInfo> filter(int state, String protocol, List<ServiceInfo> list) {
        // A new map is built on every call, so devices this protocol no longer reports are
        // dropped, not kept. Two entries with the same ip keep the later one. Entries with a null
        // ip are skipped, and list itself must be non-null.
        Map<String, ServiceInfo> devices = new ConcurrentHashMap<>();
        for (ServiceInfo info : list) {
            if (TextUtils.isEmpty(info.protocols)) {
                info.protocols = protocol;
            }
            if (info.ip != null) {
                devices.put(info.ip, info);
            }
        }
        // Only state 1 replaces the stored map. Any other state still returns the de-duplicated
        // list but leaves browsed unchanged.
        if (state == 1) {
            browsed.put(protocol, devices);
        }
        return new ArrayList<>(devices.values());
    }

    public void setConnectedService(ServiceInfo serviceInfo) {
        connectedService = serviceInfo;
    }

    public Entry findLinkDevice(ServiceInfo info) {
        return find(info, linkProtocols);
    }

    public Entry findMirrorDevice(ServiceInfo info) {
        return find(info, mirrorProtocols);
    }

    private Entry find(ServiceInfo info, List<String> protocols) {
        if (info == null) {
            return null;
        }
        // Example: protocols [P1, P2], and the connected device has ip X with protocols "P3,P2". A
        // query for ip X first checks P1: the connected device lacks it, so the P1 browse map is
        // tried. If that map has no X, the P2 step returns the connected device.
        for (String protocol : protocols) {
            if (connectedService != null && TextUtils.equals(connectedService.ip, info.ip)
                    && hasProtocol(connectedService, protocol)) {
                return new Entry(protocol, connectedService);
            }
            Map<String, ServiceInfo> devices = browsed.get(protocol);
            ServiceInfo device = devices == null || info.ip == null ? null : devices.get(info.ip);
            if (device != null) {
                return new Entry(protocol, device);
            }
        }
        return null;
    }

    private static boolean hasProtocol(ServiceInfo info, String protocol) {
        // Wrapping both sides in commas makes the test match whole items only: ",x,abc," does not
        // contain ",ab,", so "ab" is not found in "x,abc".
        return info.protocols != null && ("," + info.protocols + ",").contains("," + protocol + ",");
    }
}
