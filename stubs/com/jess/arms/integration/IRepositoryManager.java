// Stand-in for the MVP framework (not served): hands out the HTTP services of a Retrofit.
package com.jess.arms.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;

public interface IRepositoryManager {
    /** The manager bound to this Retrofit, whose services {@link #obtainRetrofitService} hands out. */
    @NonNull
    IRepositoryManager retrofit(@NonNull Retrofit retrofit);

    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);

    @NonNull
    Context getContext();
}
