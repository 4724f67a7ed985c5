/*
 * Mutable description of one casting source: its ids, display data, source types and address.
 */
package com.ss.cast.sink.api;

public class CastClientInfo {
    public String clientId;
    public String name;
    public String icon;
    public int sourceType;
    public int mirrorSourceType;
    public String ip;
}
