package com.mitara.giant.assistantclient.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;
import com.jess.arms.di.module.ClientModule;

/**
 * Leaves the builder exactly as the framework configured it; nothing is added here.
 */
public class RetrofitConfigImpl implements ClientModule.RetrofitConfiguration {

    /**
     * 配置 Retrofit
     *
     * @param context  {@link Context}
     * @param builder  {@link Retrofit.Builder}
     */
    @Override
    public void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder) {

    }
}
