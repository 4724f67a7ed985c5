package com.zaltatro.link.source.bean;

/**
 * Public fields with no checks; an unset status reads as null and unset longs read as 0.
 */
public class StatusInfo {
    public String status;
    /**current play url duration*/
    public long trackDuration;
    /**current play progress*/
    public long relTime;
}
