/*
 * Supplies a Retrofit configuration hook that leaves the builder unchanged.
 */
package com.mitara.giant.assistantclient.home.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;
import com.jess.arms.di.module.ClientModule;

public class RetrofitConfigImpl implements ClientModule.RetrofitConfiguration {
    @Override
    public void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder) {
    }
}
