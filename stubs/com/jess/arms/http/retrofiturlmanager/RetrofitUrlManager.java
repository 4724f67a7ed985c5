// Stand-in for the MVP framework's URL manager (not served): points the given server hosts at other base URLs.
package com.jess.arms.http.retrofiturlmanager;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The one place that reads the host setting: the Java system property {@value #HOSTS_PROPERTY} holds
 * "https://given.host=http://127.0.0.1:PORT" pairs separated by commas. A request whose scheme, host and port
 * match a key goes to the value's scheme, host and port instead; path and query stay.
 */
public final class RetrofitUrlManager {
    public static final String HOSTS_PROPERTY = "giant.hosts";

    private final Interceptor mInterceptor = chain -> chain.proceed(processRequest(chain.request()));

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Makes every request of the Retrofit built from this builder go through the host mapping first. */
    public Retrofit.Builder with(@NonNull Retrofit.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    /** The request with its URL mapped, or the same request when no mapping matches. */
    public Request processRequest(@NonNull Request request) {
        String url = fetchUrl(request.getUrl());
        return url.equals(request.getUrl()) ? request : request.newBuilder().url(url).build();
    }

    /** The URL with its scheme, host and port mapped by the setting, or the same URL. */
    public String fetchUrl(@NonNull String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return url;
        HttpUrl target = hosts().get(key(parsed));
        if (target == null) return url;
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private static Map<String, HttpUrl> hosts() {
        Map<String, HttpUrl> map = new LinkedHashMap<>();
        String setting = System.getProperty(HOSTS_PROPERTY, "");
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            HttpUrl from = HttpUrl.parse(pair.substring(0, eq).trim());
            HttpUrl to = HttpUrl.parse(pair.substring(eq + 1).trim());
            if (from != null && to != null) map.put(key(from), to);
        }
        return map;
    }

    private static String key(HttpUrl url) {
        return url.scheme() + "://" + url.host() + ":" + url.port();
    }

    private static final class Holder {
        private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    }
}
