// Stand-in for the ttnet SDK (not served): process-wide interceptors and a Retrofit per host.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

public final class RetrofitUtils {
    private static final List<Interceptor> sInterceptors = new CopyOnWriteArrayList<>();
    private static final Map<String, Retrofit> sRetrofits = new ConcurrentHashMap<>();

    private RetrofitUtils() {
    }

    /** Added to every Retrofit that getSsRetrofit makes from now on. */
    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !sInterceptors.contains(interceptor)) sInterceptors.add(interceptor);
    }

    /** A Retrofit whose base is the scheme, host and port of this URL. */
    public static Retrofit getSsRetrofit(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String base = parsed.scheme() + "://" + parsed.host() + ":" + parsed.port() + "/";
        return sRetrofits.computeIfAbsent(base + sInterceptors.size(), key -> {
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(base);
            for (Interceptor i : sInterceptors) builder.addInterceptor(i);
            return builder.build();
        });
    }
}
