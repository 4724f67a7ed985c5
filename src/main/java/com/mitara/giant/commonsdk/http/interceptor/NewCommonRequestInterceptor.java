/*
 * Rewrites each outgoing request. It appends the shared device and app query parameters, signs the
 * resulting query together with the method, body and device id, and sends the request on with the
 * signature as an extra header. Subclasses change the parameter set by overriding addCommonParams;
 * intercept calls it before signing, so their parameters are signed too.
 */
package com.mitara.giant.commonsdk.http.interceptor;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.mitara.giant.commonsdk.http.param.SignUtil;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Adds the common device/app query parameters, then signs method, query and body with the device id
 * ({@link SignUtil#signNew}) into the X-Signature header.
 */
public class NewCommonRequestInterceptor implements Interceptor {
    public static final String HEADER_SIGNATURE = "X-Signature";

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        HttpUrl url = HttpUrl.parse(request.getUrl());
        // A URL that cannot be parsed is passed through unchanged, with no parameters and no
        // signature.
        if (url == null) {
            return chain.proceed(request);
        }
        url = addCommonParams(url.newBuilder()).build();
        // The signed query includes _timestamp and _nonce, so two identical calls get different
        // signatures. A request with no query signs an empty string.
        String query = url.query() == null ? "" : url.query();
        // A missing device id is signed as the empty string instead of failing the request.
        String deviceId = DeviceUtil.getDeviceId();
        String sign = SignUtil.signNew(request.getMethod(), query, readBody(request.getRequestBody()),
                deviceId == null ? "" : deviceId);
        // Copies the headers so the original request keeps its own list; existing headers stay,
        // and the signature is appended after them.
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header(HEADER_SIGNATURE, sign));
        return chain.proceed(request.newBuilder().url(url.toString()).headers(headers).build());
    }

    /**
     * Values are read from DeviceUtil each time a request passes, and the chained builder is
     * returned so subclasses can append more parameters.
     */
    protected HttpUrl.Builder addCommonParams(HttpUrl.Builder builder) {
        return builder.addQueryParameter("product", DeviceUtil.getGiantProduct())
                .addQueryParameter("product_type", DeviceUtil.getGiantProductType())
                .addQueryParameter("udid", DeviceUtil.getUdid())
                .addQueryParameter("udid_type", DeviceUtil.getUdidType())
                .addQueryParameter("ticket", DeviceUtil.getTicket())
                .addQueryParameter("terminal", DeviceUtil.getTerminal())
                .addQueryParameter("os_version", DeviceUtil.getOsVersion())
                .addQueryParameter("model", DeviceUtil.getModel())
                .addQueryParameter("brand", DeviceUtil.getBrand())
                .addQueryParameter("version_code", DeviceUtil.getVersionCode())
                .addQueryParameter("version_name", DeviceUtil.getVersionName())
                .addQueryParameter("language", DeviceUtil.getLocalLanguage())
                .addQueryParameter("_timestamp", DeviceUtil.getTimestampSecond())
                .addQueryParameter("_nonce", DeviceUtil.getNonce());
    }

    /**
     * Returns the body as text for signing. No body gives an empty string; otherwise the text is
     * decoded with the charset of the content type, or UTF-8 when there is no type or no charset.
     */
    static String readBody(RequestBody body) throws java.io.IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        MediaType type = body.contentType();
        Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
        return buffer.readString(charset);
    }
}
