/*
 * Same two public fields as GetMessage: a status and a message.
 */
package com.zaltatro.link.source.bean;

public class GetMessageResponse {
    public String status;
    public String message;
}
