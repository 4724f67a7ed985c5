/*
 * Carries a status code and a body that is either a byte array or a stream with a stated length.
 * Once a stream is set, it is what HTTPRequest.post(HTTPResponse) sends, and getContentLength
 * follows the same choice. The status starts at 0 and the content type at JSON in UTF-8 until they
 * are set.
 */
package com.zaltatro.cast.common.net.http;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HTTPResponse {
    private int statusCode;
    private byte[] content = new byte[0];
    private String contentType = "application/json; charset=utf-8";
    private InputStream contentStream;
    private long contentLength;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContentString() {
        return new String(content, StandardCharsets.UTF_8);
    }

    public void setContent(String content) {
        this.content = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    /** A body of the given length that {@link HTTPRequest#post(HTTPResponse)} copies from the stream and closes. */
    public void setContent(InputStream contentStream, long contentLength) {
        this.contentStream = contentStream;
        this.contentLength = contentLength;
    }

    public InputStream getContentStream() {
        return contentStream;
    }

    public long getContentLength() {
        // Example: a 5-byte array with no stream gives 5, while a stream set with length 1024
        // gives 1024 whatever the array holds.
        return contentStream == null ? content.length : contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
