/*
 * Stores one header string followed by CRLF and returns that text from toString.
 */
package com.hpplay.sdk.sink.http;

public class LineBuffer {

    private StringBuilder buffer = new StringBuilder();
    private byte[] bytes = null;

    public LineBuffer(String header) {
        buffer.append(header + "\r\n");
    }


    @Override
    public String toString() {
        return buffer.toString();
    }

}
