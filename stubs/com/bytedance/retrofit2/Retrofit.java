// Stand-in for the ByteDance Retrofit SDK (not served): service interfaces as dynamic proxies over OkHttp.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Retrofit {
    private static volatile OkHttpClient sDefaultClient;

    private final String baseUrl;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Interceptor> interceptors;
    private final OkHttpClient client;
    private final Executor callbackExecutor;
    private final Map<Method, ServiceMethod<?>> serviceMethods = new ConcurrentHashMap<>();

    private Retrofit(Builder b) {
        baseUrl = b.baseUrl;
        converterFactories = Collections.unmodifiableList(new ArrayList<>(b.converterFactories));
        callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(b.callAdapterFactories));
        interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
        client = b.client != null ? b.client : defaultClient();
        callbackExecutor = b.callbackExecutor != null ? b.callbackExecutor : defaultCallbackExecutor();
    }

    private static OkHttpClient defaultClient() {
        if (sDefaultClient == null) {
            synchronized (Retrofit.class) {
                if (sDefaultClient == null) sDefaultClient = new OkHttpClient();
            }
        }
        return sDefaultClient;
    }

    /** Callbacks of enqueue() run on the main thread, as the UI code that gets them expects. */
    private static Executor defaultCallbackExecutor() {
        return command -> {
            Looper main = Looper.getMainLooper();
            if (main == null || main.getThread() == Thread.currentThread()) {
                command.run();
            } else {
                new Handler(main).post(command);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) throw new IllegalArgumentException("API declarations must be interfaces.");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        default: return service.getName() + "@proxy";
                    }
                }
                if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                return loadServiceMethod(method).invoke(args != null ? args : new Object[0]);
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    private ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> sm = serviceMethods.get(method);
        if (sm == null) {
            sm = new ServiceMethod<>(this, method);
            serviceMethods.put(method, sm);
        }
        return sm;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public OkHttpClient client() {
        return client;
    }

    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory f : callAdapterFactories) {
            CallAdapter<?, ?> adapter = f.get(returnType, annotations, this);
            if (adapter != null) return adapter;
        }
        if (Utils.rawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            final Type responseType = Utils.parameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<?> adapt(Call<Object> call) {
                    return call;
                }
            };
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations) {
        if (type == TypedInput.class) return value -> value;
        if (type == Void.class) return value -> null;
        if (type == String.class) return BuiltIn::readString;
        for (Converter.Factory f : converterFactories) {
            Converter<TypedInput, ?> c = f.responseBodyConverter(type, annotations, this);
            if (c != null) return c;
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] paramAnnotations, Annotation[] methodAnnotations) {
        for (Converter.Factory f : converterFactories) {
            Converter<?, TypedOutput> c = f.requestBodyConverter(type, paramAnnotations, methodAnnotations, this);
            if (c != null) return c;
        }
        return null;
    }

    public static final class Builder {
        private String baseUrl;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private OkHttpClient client;
        private Executor callbackExecutor;

        public Builder() {
        }

        public Builder baseUrl(String baseUrl) {
            HttpUrl.get(baseUrl); // throws on a malformed URL, as early as possible
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        /** Interceptors run in the order added; the first one sees the request first. */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) throw new IllegalStateException("Base URL required.");
            return new Retrofit(this);
        }
    }
}
