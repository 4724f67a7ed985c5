/*
 * Pairs a status string with a StatusInfo result object.
 */
package com.zaltatro.link.source.bean;

public class GetStatusInfo {
    public String status;
    public StatusInfo result;
}
