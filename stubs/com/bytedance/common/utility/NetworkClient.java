// Stand-in for the common utility library (not served): a blocking HTTP GET through OkHttp, whose
// hosts the giant.hosts setting maps like every other request of the app.
package com.bytedance.common.utility;

import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkClient {
    private static final NetworkClient DEFAULT = new NetworkClient();
    private final OkHttpClient client = new OkHttpClient();

    public static NetworkClient getDefault() {
        return DEFAULT;
    }

    /** The response body, or null when the server does not answer 2xx. */
    public String get(String url) throws IOException {
        Request request = new Request.Builder().url(RetrofitUrlManager.getInstance().fetchUrl(url)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }
}
