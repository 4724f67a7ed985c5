/*
 * Holds a single IP address string in a public field.
 */
package com.zaltatro.link.source.bean;

public class NetInfo {
    public String ip;
}
