// Stand-in for the MVP framework's URL manager (not served): points the given server hosts at other base URLs.
package com.jess.arms.http.retrofiturlmanager;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one place that reads the host setting: the Java system property {@value #HOSTS_PROPERTY} holds
 * "https://given.host=http://127.0.0.1:PORT" pairs separated by commas. A request whose scheme, host and port
 * match a key goes to the value's scheme, host and port instead; path and query stay. The mapping is applied
 * as the request goes over the wire, so the Retrofit interceptors still see the given host.
 */
public final class RetrofitUrlManager {
    public static final String HOSTS_PROPERTY = "giant.hosts";

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(processRequest(chain.request())))
            .build();

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Makes every request of the Retrofit built from this builder go through the host mapping on the wire. */
    public Retrofit.Builder with(@NonNull Retrofit.Builder builder) {
        return builder.client(mClient);
    }

    /** The request with its URL mapped, or the same request when no mapping matches. */
    public Request processRequest(@NonNull Request request) {
        String url = fetchUrl(request.url().toString());
        return url.equals(request.url().toString()) ? request : request.newBuilder().url(url).build();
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
