// Stand-in for the MVP framework (not served): the HTTP client configuration hook.
package com.jess.arms.di.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;

public final class ClientModule {
    private ClientModule() {
    }

    public interface RetrofitConfiguration {
        void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder);
    }
}
