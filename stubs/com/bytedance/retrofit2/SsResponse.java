// Stand-in for the ByteDance Retrofit SDK (not served): a response with its converted body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;

    private SsResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public static <T> SsResponse<T> success(T body, Response raw) {
        return new SsResponse<>(raw, body);
    }

    public Response raw() {
        return raw;
    }

    public int code() {
        return raw.getStatus();
    }

    public List<Header> headers() {
        return raw.getHeaders();
    }

    public boolean isSuccessful() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    public T body() {
        return body;
    }
}
