// Stand-in for the ByteDance Retrofit SDK (not served): runs a request through the interceptors and OkHttp.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.http.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

final class SsHttpCall<T> implements Call<T> {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ss-http-call");
        t.setDaemon(true);
        return t;
    });

    private final ServiceMethod<T> serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private volatile okhttp3.Call rawCall;
    private boolean executed;

    SsHttpCall(ServiceMethod<T> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public SsResponse<T> execute() throws Exception {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        Request request = serviceMethod.toRequest(args);
        SsResponse<?> response = new RealChain(serviceMethod.retrofit.interceptors(), 0, request).proceed(request);
        Response raw = response.raw();
        int status = raw.getStatus();
        if (status < 200 || status >= 300) {
            closeQuietly(raw.getBody());
            throw new HttpResponseException(status, raw.getReason());
        }
        if (status == 204 || status == 205) return SsResponse.success(null, raw);
        T body;
        try {
            body = serviceMethod.responseConverter.convert(raw.getBody());
        } finally {
            if (!serviceMethod.streaming) closeQuietly(raw.getBody());
        }
        return SsResponse.success(body, raw);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        BACKGROUND.execute(() -> {
            SsResponse<T> response;
            try {
                response = execute();
            } catch (Throwable t) {
                serviceMethod.retrofit.callbackExecutor().execute(() -> callback.onFailure(this, t));
                return;
            }
            serviceMethod.retrofit.callbackExecutor().execute(() -> callback.onResponse(this, response));
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new SsHttpCall<>(serviceMethod, args);
    }

    private static void closeQuietly(TypedInput input) {
        if (input instanceof Closeable) ((Closeable) input).close();
    }

    /** The last link of the chain: the request goes over the wire. */
    private SsResponse<TypedInput> callServer(Request request) throws IOException {
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(request.getUrl());
        for (Header h : request.getHeaders()) {
            if (h != null && h.getName() != null && h.getValue() != null) rb.addHeader(h.getName(), h.getValue());
        }
        rb.method(request.getMethod(), request.getRequestBody());
        OkHttpClient client = serviceMethod.retrofit.client();
        if (request.getExtraInfo() instanceof RequestContext) {
            RequestContext ctx = (RequestContext) request.getExtraInfo();
            OkHttpClient.Builder cb = client.newBuilder();
            if (ctx.timeout_connect > 0) cb.connectTimeout(ctx.timeout_connect, TimeUnit.MILLISECONDS);
            if (ctx.timeout_read > 0) cb.readTimeout(ctx.timeout_read, TimeUnit.MILLISECONDS);
            if (ctx.timeout_write > 0) cb.writeTimeout(ctx.timeout_write, TimeUnit.MILLISECONDS);
            client = cb.build();
        }
        okhttp3.Call call = client.newCall(rb.build());
        rawCall = call;
        if (canceled) call.cancel();
        okhttp3.Response response = call.execute();
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody rb2 = response.body();
        TypedInput body;
        if (rb2 == null) {
            body = null;
        } else if (request.isStreaming()) {
            body = new StreamBody(rb2);
        } else {
            try {
                String type = rb2.contentType() == null ? null : rb2.contentType().toString();
                body = new TypedByteArray(type, rb2.bytes());
            } finally {
                response.close();
            }
        }
        Response raw = new Response(response.request().url().toString(), response.code(), response.message(), headers, body);
        return SsResponse.success(body, raw);
    }

    private interface Closeable {
        void close();
    }

    private static final class StreamBody implements TypedInput, Closeable {
        private final ResponseBody body;

        StreamBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public String mimeType() {
            return body.contentType() == null ? null : body.contentType().toString();
        }

        @Override
        public long length() {
            return body.contentLength();
        }

        @Override
        public InputStream in() {
            return body.byteStream();
        }

        @Override
        public void close() {
            body.close();
        }
    }

    private final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) throws Exception {
            if (canceled) throw new IOException("Canceled");
            if (index >= interceptors.size()) return callServer(request);
            SsResponse response = interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            if (response == null) throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
            return response;
        }
    }
}
