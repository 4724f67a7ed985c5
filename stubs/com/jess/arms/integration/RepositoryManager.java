// Stand-in for the MVP framework (not served): caches one service object per Retrofit and interface.
package com.jess.arms.integration;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.retrofit2.Retrofit;
import com.jess.arms.di.module.GlobalConfigModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RepositoryManager implements IRepositoryManager {
    private final Application mApplication;
    private final GlobalConfigModule mGlobalConfig;
    private final Retrofit mRetrofit;
    private final Map<Retrofit, Map<Class<?>, Object>> mServiceCache;

    public RepositoryManager(Application application, GlobalConfigModule globalConfig) {
        this(application, globalConfig, null, new ConcurrentHashMap<>());
    }

    private RepositoryManager(Application application, GlobalConfigModule globalConfig, Retrofit retrofit,
                              Map<Retrofit, Map<Class<?>, Object>> serviceCache) {
        mApplication = application;
        mGlobalConfig = globalConfig;
        mRetrofit = retrofit;
        mServiceCache = serviceCache;
    }

    @NonNull
    @Override
    public IRepositoryManager retrofit(@NonNull Retrofit retrofit) {
        return new RepositoryManager(mApplication, mGlobalConfig, retrofit, mServiceCache);
    }

    @NonNull
    @Override
    public <T> T obtainRetrofitService(@NonNull Class<T> service) {
        // Services come only from a Retrofit bound through retrofit(Retrofit), whereas MVPArms's
        // RepositoryManager builds them from the app-wide Retrofit that Dagger injects.
        if (mRetrofit == null) {
            throw new IllegalStateException("No Retrofit bound: call retrofit(Retrofit) first");
        }
        Map<Class<?>, Object> services = mServiceCache.computeIfAbsent(mRetrofit, r -> new ConcurrentHashMap<>());
        return service.cast(services.computeIfAbsent(service, mRetrofit::create));
    }

    @NonNull
    @Override
    public Context getContext() {
        return mApplication;
    }
}
