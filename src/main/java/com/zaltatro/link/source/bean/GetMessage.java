/*
 * Holds a status string and a message string as public fields.
 */
package com.zaltatro.link.source.bean;

public class GetMessage {
    public String status;
    public String message;
}
