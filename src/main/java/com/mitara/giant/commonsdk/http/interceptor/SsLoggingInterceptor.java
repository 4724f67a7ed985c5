/*
 * Logs each HTTP call at debug level under one tag: the method and URL before the call goes out,
 * then either the status code and elapsed time or the failure. One shared instance is handed out
 * through the holder class.
 */
package com.mitara.giant.commonsdk.http.interceptor;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import timber.log.Timber;

/**
 * Logs each request and its status and time.
 */
public class SsLoggingInterceptor implements Interceptor {
    private static final String TAG = "SsHttp";

    private SsLoggingInterceptor() {
    }

    public static SsLoggingInterceptor getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        // The elapsed time is taken with nanoTime; dividing by 1,000,000 turns, for example,
        // 250,000,000 ns into 250 ms.
        long start = System.nanoTime();
        Timber.tag(TAG).d("--> %s %s", request.getMethod(), request.getUrl());
        try {
            SsResponse response = chain.proceed(request);
            Timber.tag(TAG).d("<-- %d %s (%d ms)", response.code(), request.getUrl(), (System.nanoTime() - start) / 1000000);
            return response;
        } catch (Exception e) {
            Timber.tag(TAG).d("<-- HTTP FAILED %s: %s", request.getUrl(), e);
            // The exception is rethrown, so the caller still sees the failure; this interceptor
            // only logs it.
            throw e;
        }
    }

    private static final class Holder {
        private static final SsLoggingInterceptor INSTANCE = new SsLoggingInterceptor();
    }
}
