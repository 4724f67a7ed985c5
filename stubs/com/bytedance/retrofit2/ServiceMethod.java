// Stand-in for the ByteDance Retrofit SDK (not served): reads a service method's annotations and builds its request.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.DELETE;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.Header;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PUT;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

final class ServiceMethod<R> {
    final Retrofit retrofit;
    final String httpMethod;
    final boolean streaming;
    final CallAdapter<R, ?> callAdapter;
    final Converter<TypedInput, R> responseConverter;
    private final String relativeUrl;
    private final boolean formEncoded;
    private final List<com.bytedance.retrofit2.client.Header> staticHeaders = new ArrayList<>();
    private final Method method;
    private final Annotation[][] paramAnnotations;
    private final Type[] paramTypes;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        String verb = null;
        String path = "";
        boolean stream = false;
        boolean form = false;
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof GET) { verb = "GET"; path = ((GET) a).value(); }
            else if (a instanceof POST) { verb = "POST"; path = ((POST) a).value(); }
            else if (a instanceof PUT) { verb = "PUT"; path = ((PUT) a).value(); }
            else if (a instanceof DELETE) { verb = "DELETE"; path = ((DELETE) a).value(); }
            else if (a instanceof HTTP) { verb = ((HTTP) a).method(); path = ((HTTP) a).path(); }
            else if (a instanceof Streaming) stream = true;
            else if (a instanceof FormUrlEncoded) form = true;
            else if (a instanceof Headers) {
                for (String h : ((Headers) a).value()) {
                    int colon = h.indexOf(':');
                    if (colon <= 0) throw error("@Headers value must be \"Name: Value\": " + h);
                    staticHeaders.add(new com.bytedance.retrofit2.client.Header(h.substring(0, colon).trim(), h.substring(colon + 1).trim()));
                }
            }
        }
        if (verb == null) throw error("HTTP method annotation is required (e.g. @GET, @POST).");
        httpMethod = verb;
        relativeUrl = path;
        streaming = stream;
        formEncoded = form;
        paramAnnotations = method.getParameterAnnotations();
        paramTypes = method.getGenericParameterTypes();
        for (int i = 0; i < paramAnnotations.length; i++) {
            if (paramAnnotations[i].length == 0) throw error("No annotation on parameter " + (i + 1));
        }
        callAdapter = (CallAdapter<R, ?>) retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        responseConverter = (Converter<TypedInput, R>) retrofit.responseBodyConverter(callAdapter.responseType(), method.getAnnotations());
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " (" + method.getDeclaringClass().getSimpleName() + "." + method.getName() + ")");
    }

    Object invoke(Object[] args) {
        return callAdapter.adapt(new SsHttpCall<>(this, args));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Request toRequest(Object[] args) throws Exception {
        String path = relativeUrl;
        String url = null;
        List<com.bytedance.retrofit2.client.Header> headers = new ArrayList<>(staticHeaders);
        List<String[]> queries = new ArrayList<>();
        List<boolean[]> queryEncoded = new ArrayList<>();
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        RequestBody body = null;
        Object extra = null;
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof Url) {
                    url = String.valueOf(value);
                } else if (a instanceof Path) {
                    if (value == null) throw error("@Path \"" + ((Path) a).value() + "\" value must not be null");
                    String v = String.valueOf(value);
                    if (!((Path) a).encoded()) v = HttpUrl.get("http://h/").newBuilder().addPathSegment(v).build().encodedPath().substring(1);
                    path = path.replace("{" + ((Path) a).value() + "}", v);
                } else if (a instanceof Query) {
                    addMulti(queries, queryEncoded, ((Query) a).value(), value, ((Query) a).encoded());
                } else if (a instanceof QueryMap) {
                    if (value != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            addMulti(queries, queryEncoded, String.valueOf(e.getKey()), e.getValue(), ((QueryMap) a).encoded());
                        }
                    }
                } else if (a instanceof Header) {
                    if (value != null) headers.add(new com.bytedance.retrofit2.client.Header(((Header) a).value(), String.valueOf(value)));
                } else if (a instanceof HeaderList) {
                    if (value != null) headers.addAll((List<com.bytedance.retrofit2.client.Header>) value);
                } else if (a instanceof Field) {
                    if (form == null) throw error("@Field needs @FormUrlEncoded");
                    if (value != null) {
                        if (((Field) a).encoded()) form.addEncoded(((Field) a).value(), String.valueOf(value));
                        else form.add(((Field) a).value(), String.valueOf(value));
                    }
                } else if (a instanceof FieldMap) {
                    if (form == null) throw error("@FieldMap needs @FormUrlEncoded");
                    if (value != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            if (e.getValue() == null) continue;
                            if (((FieldMap) a).encoded()) form.addEncoded(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                            else form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                } else if (a instanceof Body) {
                    if (value == null) throw error("@Body parameter value must not be null");
                    if (value instanceof RequestBody) {
                        body = (RequestBody) value;
                    } else if (value instanceof TypedOutput) {
                        body = BuiltIn.toRequestBody((TypedOutput) value);
                    } else {
                        Converter c = retrofit.requestBodyConverter(paramTypes[i], paramAnnotations[i], method.getAnnotations());
                        if (c != null) {
                            body = BuiltIn.toRequestBody((TypedOutput) c.convert(value));
                        } else if (value instanceof String) {
                            body = RequestBody.create((String) value, okhttp3.MediaType.parse("text/plain; charset=UTF-8"));
                        } else {
                            throw error("No request converter for " + paramTypes[i]);
                        }
                    }
                } else if (a instanceof ExtraInfo) {
                    extra = value;
                }
            }
        }
        HttpUrl base = HttpUrl.get(retrofit.baseUrl());
        String target = url != null ? url : path;
        HttpUrl resolved = target.isEmpty() ? base : base.resolve(target);
        if (resolved == null) throw error("Malformed URL. Base: " + base + ", Relative: " + target);
        HttpUrl.Builder ub = resolved.newBuilder();
        for (int i = 0; i < queries.size(); i++) {
            String[] q = queries.get(i);
            if (queryEncoded.get(i)[0]) ub.addEncodedQueryParameter(q[0], q[1]);
            else ub.addQueryParameter(q[0], q[1]);
        }
        if (form != null) body = form.build();
        if (body == null && ("POST".equals(httpMethod) || "PUT".equals(httpMethod))) {
            body = RequestBody.create(new byte[0], null);
        }
        return new Request.Builder()
                .url(ub.build().toString())
                .method(httpMethod, body)
                .headers(headers)
                .extraInfo(extra)
                .streaming(streaming)
                .build();
    }

    private static void addMulti(List<String[]> queries, List<boolean[]> encoded, String name, Object value, boolean enc) {
        if (value == null) return;
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) addMulti(queries, encoded, name, v, enc);
            return;
        }
        queries.add(new String[]{name, String.valueOf(value)});
        encoded.add(new boolean[]{enc});
    }
}
