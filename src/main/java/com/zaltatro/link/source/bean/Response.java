/*
 * Holds only a status string, settable through either constructor.
 */
package com.zaltatro.link.source.bean;

public class Response {
    public String status;

    public Response() {
    }

    public Response(String status) {
        this.status = status;
    }
}
