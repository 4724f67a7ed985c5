/*
 * Lazily builds one service instance for the relate backend and hands the same one to every
 * caller. The builder gets the base domain and is registered with RetrofitUrlManager. It then adds
 * Gson conversion and a token interceptor before create.
 */
package com.bytedance.giant.params.kj.net;

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.retrofit2.Retrofit;
import com.google.gson.Gson;
import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;
import com.ss.android.account.token.TTTokenInterceptor;

/**
 * The relate-backend service, built once on first use.
 */
public class RetrofitHelper {
    public static final String DOMAIN = "https://bapi.smartisantv.com";
    /**
     * volatile makes a thread that reads non-null also see the fully built service.
     */
    private static volatile KonkaApiService sService;

    public static KonkaApiService get() {
        if (sService == null) {
            synchronized (RetrofitHelper.class) {
                // Checked again under the lock, so two threads racing past the first check still
                // build it only once.
                if (sService == null) {
                    Retrofit.Builder builder = com.jess.arms.utils.RetrofitHelper.retrofitBuilder(DOMAIN, null, null, null);
                    RetrofitUrlManager.getInstance().with(builder);
                    builder.addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addInterceptor(new TTTokenInterceptor());
                    sService = builder.build().create(KonkaApiService.class);
                }
            }
        }
        return sService;
    }
}
