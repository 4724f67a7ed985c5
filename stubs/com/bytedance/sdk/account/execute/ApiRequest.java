// Stand-in for the account SDK (not served): a GET request with its query parameters.
package com.bytedance.sdk.account.execute;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {
    public final String url;
    public final Map<String, String> params;

    ApiRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /** The url with the non-null parameters appended to its query. */
    public String fullUrl() {
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;

        public Builder parameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public ApiRequest get() {
            return new ApiRequest(url, params);
        }
    }
}
