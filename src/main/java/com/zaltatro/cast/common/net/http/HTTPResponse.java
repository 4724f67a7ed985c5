package com.zaltatro.cast.common.net.http;

import java.nio.charset.StandardCharsets;

public class HTTPResponse {
    private int statusCode;
    private byte[] content = new byte[0];
    private String contentType = "application/json; charset=utf-8";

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

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
