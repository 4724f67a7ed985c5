// Stand-in for the ByteDance Retrofit SDK (not served): the request that interceptors see and rebuild.
package com.bytedance.retrofit2.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.RequestBody;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final RequestBody body;
    private final Object extraInfo;
    private final boolean streaming;

    private Request(Builder b) {
        method = b.method;
        url = b.url;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        body = b.body;
        extraInfo = b.extraInfo;
        streaming = b.streaming;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The first header of this name (case-insensitive), or null. */
    public Header getFirstHeader(String name) {
        for (Header h : headers) {
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) return h;
        }
        return null;
    }

    public RequestBody getRequestBody() {
        return body;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private List<Header> headers = new ArrayList<>();
        private RequestBody body;
        private Object extraInfo;
        private boolean streaming;

        public Builder() {
        }

        Builder(Request r) {
            method = r.method;
            url = r.url;
            headers = new ArrayList<>(r.headers);
            body = r.body;
            extraInfo = r.extraInfo;
            streaming = r.streaming;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
            return this;
        }

        public Builder extraInfo(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder streaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public Request build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
