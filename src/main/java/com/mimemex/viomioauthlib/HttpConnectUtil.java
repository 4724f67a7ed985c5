/*
 * Blocking HTTP helpers built on OkHttp: a GET, a form-encoded POST and a JSON POST, each run on a
 * new client and returning the raw Response for the caller to read. A resolver picks the debug or
 * release base URL. These calls block the calling thread, so the library's callers run them on a
 * background executor.
 */
package com.mimemex.viomioauthlib;

import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpConnectUtil {
    static final String MIMEMEX_URL = "https://ms.vendor.example/";
    static final String MIMEMEX_URL_DEBUG = "https://mstest.vendor.example/";
    public static Response getSync(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient httpClient = new OkHttpClient();
        return httpClient.newCall(request).execute();
    }
    public static Response postSync(String url, Map<String, String> params) throws Exception {
        Request request = buildPostRequest(url, params);
        OkHttpClient httpClient = new OkHttpClient();
        return httpClient.newCall(request).execute();
    }
    public static Response postJSync(String url, String json) throws Exception {
        MediaType Json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(Json, json);
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient httpClient = new OkHttpClient();
        return httpClient.newCall(request).execute();
    }
    /**
     * Null params are treated as an empty map, so the POST still goes out with an empty form body.
     */
    private static Request buildPostRequest(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            //追加表单信息
            builder.add(key, params.get(key));
        }
        //生成表单实体对象
        RequestBody formBody = builder.build();

        //创建一个请求对象
        return new Request.Builder().url(url).post(formBody).build();
    }
    /**
     * The chosen constant goes through RetrofitUrlManager.fetchUrl, and its result is the base
     * that callers append paths to. Both constants end with a slash, so appended paths start
     * without one.
     */
    public static String getUrl(boolean isDev) {
        return RetrofitUrlManager.getInstance().fetchUrl(isDev ? MIMEMEX_URL_DEBUG : MIMEMEX_URL);
    }
}
