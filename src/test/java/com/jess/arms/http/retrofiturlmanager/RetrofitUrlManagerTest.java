/*
 * Plain JUnit tests of host rewriting: the system property named by
 * RetrofitUrlManager.HOSTS_PROPERTY maps configured hosts to other bases, and RetrofitUrlManager,
 * attached to a Retrofit builder, sends requests for a mapped host to a MockWebServer instead.
 * setUp points the given host at the mock server and builds the Api with Gson, an RxJava2 adapter
 * and a URL-recording interceptor. The tests check query, header, body and error-status handling
 * through real calls, and which URLs fetchUrl rewrites.
 */
package com.jess.arms.http.retrofiturlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.DELETE;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory;
import com.bytedance.ttnet.http.RequestContext;
import com.jess.arms.utils.RetrofitHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RetrofitUrlManagerTest {
    /**
     * Gson target for replies that are a JSON object with one numeric status.
     */
    static class Status {
        int status;
    }

    /**
     * status goes through the RxJava2 adapter; delete returns a Call and carries a request body
     * and a RequestContext as extra info.
     */
    interface Api {
        @GET("/v1/status")
        Observable<Status> status(@QueryMap Map<String, String> query, @HeaderList List<Header> headers);

        @DELETE("/v1/device")
        Call<Status> delete(@QueryMap Map<String, String> query, @Body RequestBody body, @ExtraInfo RequestContext ctx);
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;
    /**
     * URL the interceptor saw last; the first test checks it still names the given host, not the
     * mock server.
     */
    private String seenByInterceptor;
    /**
     * Read when the test instance is built, before setUp overwrites the property, so tearDown can
     * restore the JVM's own value.
     */
    private final String savedHosts = System.getProperty(RetrofitUrlManager.HOSTS_PROPERTY);

    @Before
    public void setUp() throws Exception {
        // Started first, because server.url below needs its port.
        server.start();
        // Comma-separated host=target pairs: the other host goes to a fixed loopback target used
        // only by the fetchUrl test, and the given host goes to the mock server.
        System.setProperty(RetrofitUrlManager.HOSTS_PROPERTY,
                "https://other.example=http://127.0.0.2:1, https://given.example=" + server.url("/"));
        Retrofit.Builder builder = RetrofitHelper.retrofitBuilder("https://given.example/", null, null,
                RxJava2CallAdapterFactory.create());
        // The manager is attached before the recording interceptor; the interceptor still sees the
        // given host while the request reaches the mock server, so the rewrite happens after this
        // interceptor runs.
        RetrofitUrlManager.getInstance().with(builder);
        builder.addInterceptor(chain -> {
            seenByInterceptor = chain.request().getUrl();
            return chain.proceed(chain.request());
        });
        // Running callbacks inline lets enqueue complete the futures without any Android main
        // thread.
        api = builder.addConverterFactory(GsonConverterFactory.create()).callbackExecutor(Runnable::run).build()
                .create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        // clearProperty is used when nothing was saved, since System.setProperty throws on a null
        // value.
        if (savedHosts == null) System.clearProperty(RetrofitUrlManager.HOSTS_PROPERTY);
        else System.setProperty(RetrofitUrlManager.HOSTS_PROPERTY, savedHosts);
        server.shutdown();
    }

    @Test
    public void givenHostGoesToLoopbackWithQueryHeadersAndBody() throws Exception {
        // Replies are served in enqueue order: status 3 for the GET, then status 1 for the DELETE.
        server.enqueue(new MockResponse().setBody("{\"status\":3}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));

        // blockingFirst waits for the Observable's first emission; the space in the query value
        // must reach the server as %20.
        Status s = api.status(Collections.singletonMap("udid", "a b"),
                Collections.singletonList(new Header("X-Signature", "giant:x"))).blockingFirst();
        // takeRequest returns null if no request arrives within five seconds, so a lost request
        // fails at the first use of r.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(3, s.status);
        assertEquals("https://given.example/v1/status?udid=a%20b", seenByInterceptor);
        assertEquals("GET", r.getMethod());
        assertEquals("/v1/status?udid=a%20b", r.getPath());
        assertEquals("giant:x", r.getHeader("X-Signature"));

        CompletableFuture<SsResponse<Status>> done = new CompletableFuture<>();
        // The DELETE carries a JSON body, and the raw response URL must be the mock server's
        // rewritten address, not the given host.
        api.delete(Collections.singletonMap("product", "giant10"),
                RequestBody.create("{\"approve\":1}", MediaType.parse("application/json")), new RequestContext())
                .enqueue(callback(done));
        SsResponse<Status> response = done.get(5, TimeUnit.SECONDS);
        r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(1, response.body().status);
        assertEquals(server.url("/v1/device?product=giant10").toString(), response.raw().getUrl());
        assertEquals("DELETE", r.getMethod());
        // readUtf8 drains the recorded body, giving back the exact JSON that was sent.
        assertEquals("{\"approve\":1}", r.getBody().readUtf8());
    }

    @Test
    public void errorStatusFailsWithItsCode() throws Exception {
        // A 503 with no body must come back through onFailure, not onResponse.
        server.enqueue(new MockResponse().setResponseCode(503));
        CompletableFuture<SsResponse<Status>> done = new CompletableFuture<>();
        // An empty query, an empty body and a null RequestContext are all accepted.
        api.delete(Collections.emptyMap(), RequestBody.create(new byte[0]), null).enqueue(callback(done));
        Throwable t = null;
        try {
            // get wraps the failure in ExecutionException; if the call succeeds instead, t stays
            // null and the assertion message prints null.
            done.get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            t = e.getCause();
        }
        assertTrue(String.valueOf(t), t instanceof HttpResponseException);
        assertEquals(503, ((HttpResponseException) t).getStatusCode());
    }

    @Test
    public void onlyConfiguredHostsAreRewritten() {
        // Only an exact configured scheme and host is rewritten: the https other host keeps its
        // path and query on the mapped target, while its http form and an unlisted host come back
        // unchanged.
        RetrofitUrlManager m = RetrofitUrlManager.getInstance();
        assertEquals("http://127.0.0.2:1/a?b=1", m.fetchUrl("https://other.example/a?b=1"));
        assertEquals("http://other.example/a", m.fetchUrl("http://other.example/a"));
        assertEquals("https://third.example/a", m.fetchUrl("https://third.example/a"));
    }

    /**
     * Bridges a Retrofit Callback to a CompletableFuture: onResponse completes it with the
     * response, and onFailure completes it exceptionally with the throwable.
     */
    private static <T> Callback<T> callback(CompletableFuture<SsResponse<T>> done) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, SsResponse<T> response) {
                done.complete(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                done.completeExceptionally(t);
            }
        };
    }
}
