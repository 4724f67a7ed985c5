/*
 * Describes one cast receiver. Several protocols may report the same receiver, and append merges
 * those reports into one object without losing any values already set.
 */
package com.ss.cast.source.api;

import android.text.TextUtils;

/**
 * A cast receiver. protocols is a comma list ("ByteLink,BDLink"); types names the protocol that
 * reported this info.
 */
public class ServiceInfo {
    public String name;
    public String ip;
    public int port;
    public int portMirror;
    /**
     * Both start empty instead of null, so join and the comma-wrapped contains checks work on a
     * fresh object.
     */
    public String protocols = "";
    public String types = "";
    public int fps;
    public Object device;

    /**
     * Takes what this info lacks from the other one and joins the protocol lists.
     */
    public void append(ServiceInfo other) {
        if (other == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) name = other.name;
        if (TextUtils.isEmpty(ip)) ip = other.ip;
        // Zero or a negative value counts as unset, so a port of 0 from one report never hides a
        // real port from another.
        if (port <= 0) port = other.port;
        if (portMirror <= 0) portMirror = other.portMirror;
        if (fps <= 0) fps = other.fps;
        if (device == null) device = other.device;
        protocols = join(protocols, other.protocols);
        types = join(types, other.types);
    }

    /**
     * Appends each item of more that is not already present, keeping the order of first
     * appearance. Example: list "A,B" and more "B,C,,A" give "A,B,C": B and A are skipped as
     * present, and the empty item is skipped.
     */
    private static String join(String list, String more) {
        if (TextUtils.isEmpty(more)) {
            return list == null ? "" : list;
        }
        StringBuilder out = new StringBuilder(list == null ? "" : list);
        for (String item : more.split(",")) {
            if (!item.isEmpty() && !("," + out + ",").contains("," + item + ",")) {
                // No leading comma when the list starts empty: join("", "C") gives "C".
                out.append(out.length() == 0 ? "" : ",").append(item);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "ServiceInfo{name='" + name + "', ip='" + ip + "', port=" + port + ", portMirror=" + portMirror
                + ", protocols='" + protocols + "', types='" + types + "'}";
    }
}
