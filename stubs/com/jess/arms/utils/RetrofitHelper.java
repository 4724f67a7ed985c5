// Stand-in for the MVP framework (not served): a Retrofit.Builder with the given parts.
package com.jess.arms.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;

public final class RetrofitHelper {
    private RetrofitHelper() {
    }

    /** A builder for baseUrl; each null part is left out, so the caller may add it later. */
    @NonNull
    public static Retrofit.Builder retrofitBuilder(@NonNull String baseUrl, @Nullable List<Interceptor> interceptors,
                                                   @Nullable Converter.Factory converterFactory,
                                                   @Nullable CallAdapter.Factory callAdapterFactory) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
        }
        if (converterFactory != null) builder.addConverterFactory(converterFactory);
        if (callAdapterFactory != null) builder.addCallAdapterFactory(callAdapterFactory);
        return builder;
    }
}
