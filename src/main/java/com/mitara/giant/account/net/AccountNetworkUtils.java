/*
 * Sends account HTTP requests through one lazily built Retrofit service and runs each call
 * synchronously on the caller's thread. Every public method converts the legacy headers with
 * convert, wraps its timeout in a RequestContext passed as @ExtraInfo, and hands the full URL to
 * the matching AccountNetApi method. The service takes its base from the scheme and host of the
 * first URL any method receives. RetrofitUrlManager is attached to the builder before build, and
 * the result is shared by all later calls.
 */
package com.mitara.giant.account.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttnet.http.RequestContext;
import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The account SDK's HTTP: plain GET, form POST and file upload against the full URLs it builds,
 * answered with the body as a String.
 */
public class AccountNetworkUtils {

    interface AccountNetApi {
        @GET
        Call<String> get(@Url String url, @HeaderList List<com.bytedance.retrofit2.client.Header> headers,
                         @ExtraInfo RequestContext context);

        /**
         * Form fields come from a map, so they are sent in that map's iteration order.
         */
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> fields,
                          @HeaderList List<com.bytedance.retrofit2.client.Header> headers, @ExtraInfo RequestContext context);

        @POST
        Call<String> postFile(@Url String url, @Body RequestBody multipart,
                              @HeaderList List<com.bytedance.retrofit2.client.Header> headers, @ExtraInfo RequestContext context);
    }

    /**
     * Volatile so the unlocked check in api sees the service only after another thread has fully
     * published it.
     */
    private static volatile AccountNetApi sApi;

    private static AccountNetApi api(String url) {
        if (sApi == null) {
            synchronized (AccountNetworkUtils.class) {
                if (sApi == null) {
                    Retrofit.Builder builder = com.jess.arms.utils.RetrofitHelper.retrofitBuilder(baseOf(url), null, null, null);
                    RetrofitUrlManager.getInstance().with(builder);
                    sApi = builder.build().create(AccountNetApi.class);
                }
            }
        }
        return sApi;
    }

    private static String baseOf(String url) {
        int i = url.indexOf('/', url.indexOf("://") + 3);
        return i < 0 ? url : url.substring(0, i);
    }

    /**
     * The one timeout value applies to connect, read and write alike.
     */
    private static RequestContext timeouts(int timeout) {
        RequestContext context = new RequestContext();
        context.timeout_connect = timeout;
        context.timeout_read = timeout;
        context.timeout_write = timeout;
        return context;
    }

    /**
     * A null header list yields an empty list, never null.
     */
    private static List<com.bytedance.retrofit2.client.Header> convert(List<Header> headers) {
        List<com.bytedance.retrofit2.client.Header> list = new ArrayList<>();
        if (headers != null) {
            for (Header h : headers) {
                list.add(new com.bytedance.retrofit2.client.Header(h.getName(), h.getValue()));
            }
        }
        return list;
    }

    public static SsResponse executeGet(int timeout, String url, List<Header> headers) throws Exception {
        return api(url).get(url, convert(headers), timeouts(timeout)).execute();
    }

    /**
     * Pairs must not be null. A repeated name keeps its first position but takes the last value,
     * as LinkedHashMap does on a second put.
     */
    public static SsResponse executePost(int timeout, String url, List<BasicNameValuePair> pairs, List<Header> headers)
            throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (BasicNameValuePair p : pairs) {
            fields.put(p.getName(), p.getValue());
        }
        return api(url).post(url, fields, convert(headers), timeouts(timeout)).execute();
    }

    /**
     * Params go first, in their map's order, and a null map adds none. The file part comes last,
     * named by fileKey, with the file's own name and an octet-stream type.
     */
    public static SsResponse postFile(int timeout, String url, String fileKey, String filePath, Map<String, String> params,
                                      Object extra, List<Header> headers) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        File file = new File(filePath);
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        return api(url).postFile(url, body.build(), convert(headers), timeouts(timeout)).execute();
    }
}
