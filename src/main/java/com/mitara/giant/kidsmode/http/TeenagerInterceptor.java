/*
 * Signs each request passing through the interceptor chain. It reads the body as text, adds
 * product, timestamp and nonce query parameters, drops any mac_address parameter, and signs the
 * method, encoded query and body with TeenagerSignUtil. The signature goes into an X-Signature
 * header appended to the existing headers, and the rebuilt request is passed on. When the URL
 * cannot be parsed, the request proceeds with its original URL and headers and no signature.
 */
package com.mitara.giant.kidsmode.http;

import com.annimon.stream.Optional;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.kidsmode.util.TeenagerSignUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public class TeenagerInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request req = chain.request();
        // The body is read once, before the URL is rebuilt, so the same text is signed; a null
        // body signs as an empty string.
        String body = getRequestBody(req.getRequestBody());

        final Request.Builder builder = req.newBuilder();
        Optional.ofNullable(HttpUrl.parse(req.getUrl()))
                .ifPresent(url -> {
                    // The parameters are added before the query is read, so the timestamp and
                    // nonce are covered by the signature, and mac_address is stripped so it is
                    // neither sent nor signed.
                    url = url.newBuilder()
                            .addQueryParameter("product", DeviceUtil.getGiantProduct())
                            .addQueryParameter("_timestamp", DeviceUtil.getTimestampSecond())
                            .addQueryParameter("_nonce", DeviceUtil.getNonce())
                            .removeAllQueryParameters("mac_address")
                            .build();
                    builder.url(url.toString());
                    // The encoded query (as it goes on the wire) is signed; an empty string stands
                    // in when the URL has no query.
                    final String query = Optional.ofNullable(url.encodedQuery()).orElse("");
                    final String sign = TeenagerSignUtil.sign(req.getMethod(), query, body);
                    // The existing headers are copied first, so the signature header is added
                    // alongside them instead of replacing them.
                    final List<Header> headers = new ArrayList<>((int) (req.getHeaders().size() * 1.5));
                    headers.addAll(req.getHeaders());
                    headers.add(new Header("X-Signature", sign));
                    builder.headers(headers);
                });
        // If parsing failed, the builder still carries the original request's URL and headers
        // unchanged.
        return chain.proceed(builder.build());
    }

    /**
     * Serializes the body into a buffer and decodes it with the content type's charset, or UTF-8
     * when none is declared; an IOException is printed and yields an empty string.
     */
    private String getRequestBody(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        final Buffer bf = new Buffer();
        String s = "";
        try {
            requestBody.writeTo(bf);
            final MediaType contentType = requestBody.contentType();
            final Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8)
                    : StandardCharsets.UTF_8;
            s = bf.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
