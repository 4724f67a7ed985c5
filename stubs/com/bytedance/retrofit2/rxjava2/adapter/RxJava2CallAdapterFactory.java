// Stand-in for the ByteDance Retrofit SDK (not served): service methods that return RxJava 2 types.
package com.bytedance.retrofit2.rxjava2.adapter;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Observable/Flowable/Single/Maybe of the body or of SsResponse&lt;body&gt;, and Completable. The call runs on
 * the subscribing thread (choose it with subscribeOn); disposing cancels it.
 */
public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {
    private RxJava2CallAdapterFactory() {
    }

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = getRawType(returnType);
        if (raw == Completable.class) return new Adapter(Void.class, raw, false);
        if (raw != Observable.class && raw != Flowable.class && raw != Single.class && raw != Maybe.class) return null;
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(raw.getSimpleName() + " return type must be parameterized");
        }
        Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(inner) == SsResponse.class) {
            if (!(inner instanceof ParameterizedType)) throw new IllegalStateException("SsResponse must be parameterized");
            return new Adapter(getParameterUpperBound(0, (ParameterizedType) inner), raw, true);
        }
        return new Adapter(inner, raw, false);
    }

    private static final class Adapter implements CallAdapter<Object, Object> {
        private final Type responseType;
        private final Class<?> rawType;
        private final boolean wholeResponse;

        Adapter(Type responseType, Class<?> rawType, boolean wholeResponse) {
            this.responseType = responseType;
            this.rawType = rawType;
            this.wholeResponse = wholeResponse;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Object adapt(Call<Object> original) {
            Observable<Object> observable = Observable.create(emitter -> {
                Call<Object> call = original.clone();
                emitter.setCancellable(call::cancel);
                SsResponse<Object> response = call.execute();
                if (emitter.isDisposed()) return;
                if (wholeResponse) {
                    emitter.onNext(response);
                } else if (rawType != Completable.class) {
                    if (response.body() == null) throw new NullPointerException("Response body was null");
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            });
            if (rawType == Flowable.class) return observable.toFlowable(BackpressureStrategy.LATEST);
            if (rawType == Single.class) return observable.singleOrError();
            if (rawType == Maybe.class) return observable.singleElement();
            if (rawType == Completable.class) return observable.ignoreElements();
            return observable;
        }
    }
}
