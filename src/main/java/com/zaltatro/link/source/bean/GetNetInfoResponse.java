/*
 * Pairs a status string with a NetInfo result holding an IP.
 */
package com.zaltatro.link.source.bean;

public class GetNetInfoResponse {
    public String status;
    public NetInfo result;
}
