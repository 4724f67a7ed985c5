/*
 * Builds and caches one Retrofit client for each of three backend domains and hands out the
 * service interface bound to each. A holder class creates the single instance on the first call to
 * getInstance. Each client is built the first time it is requested, from its service's domain with
 * an RxJava 2 call adapter, a Gson converter and request interceptors, and is then reused. The
 * service methods lock the factory, pass the client to the caller's repository manager, and ask
 * the manager for the service type.
 */
package com.mitara.giant.commonsdk.http;

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.RetrofitHelper;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementDeserializer;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;
import com.mitara.giant.commonsdk.http.api.service.BapiService;
import com.mitara.giant.commonsdk.http.api.service.CmsService;
import com.mitara.giant.commonsdk.http.api.service.StoneTvService;
import com.mitara.giant.commonsdk.http.interceptor.CmsRequestInterceptor;
import com.mitara.giant.commonsdk.http.interceptor.NewCommonRequestInterceptor;
import com.mitara.giant.commonsdk.http.interceptor.SsLoggingInterceptor;
import com.ss.android.account.token.TTTokenInterceptor;

/**
 * 数据仓库工厂，按需构建各个域名的 Retrofit，并提供对应的网络接口服务。
 */
public class RepositoryFactory {
    /**
     * Each client stays null until its builder method first runs and is never reset after that.
     */
    private Retrofit mApiAppRetrofit;
    private Retrofit mBapiRetrofit;
    private Retrofit mStoneTvRetrofit;

    private RepositoryFactory() {
    }

    public static RepositoryFactory getInstance() {
        // The holder class is initialised, and the instance created, only on the first call, and
        // the JVM's class initialisation makes that happen just once.
        return RepositoryFactoryHolder.INSTANCE;
    }

    public Retrofit apiAppRetrofit() {
        // This check-then-build has no lock of its own, so calls from several threads should go
        // through the synchronized service methods below.
        if (mApiAppRetrofit == null) {
            Retrofit.Builder builder = RetrofitHelper.retrofitBuilder(CmsService.getDomain(), null, null, RxJava2CallAdapterFactory.create());
            // ElementEntity 需要自定义解析
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(ElementEntity.class, new ElementDeserializer())
                    .create();

            // 使用 dynamic-url 的方式切换 URL
            RetrofitUrlManager.getInstance().with(builder);

            // Only this client uses the Gson with the ElementEntity deserializer; the other two
            // use a plain Gson.
            builder.addConverterFactory(GsonConverterFactory.create(gson))
                    .addInterceptor(new CmsRequestInterceptor())
                    .addInterceptor(SsLoggingInterceptor.getInstance());
            // Storing the built client makes every later call return this same instance, with the
            // same converter and interceptors.
            mApiAppRetrofit = builder.build();
        }
        return mApiAppRetrofit;
    }

    public Retrofit bapiRetrofit() {
        if (mBapiRetrofit == null) {
            Retrofit.Builder builder = RetrofitHelper.retrofitBuilder(BapiService.getDomain(), null, null, RxJava2CallAdapterFactory.create());

            // 使用 dynamic-url 的方式切换 URL
            RetrofitUrlManager.getInstance().with(builder);

            // Unlike the stone TV client, this one also adds TTTokenInterceptor between the common
            // request interceptor and the logging interceptor.
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addInterceptor(new NewCommonRequestInterceptor())
                    .addInterceptor(new TTTokenInterceptor())
                    .addInterceptor(SsLoggingInterceptor.getInstance());
            mBapiRetrofit = builder.build();
        }
        return mBapiRetrofit;
    }

    public Retrofit stoneTvRetrofit() {
        if (mStoneTvRetrofit == null) {
            Retrofit.Builder builder = RetrofitHelper.retrofitBuilder(StoneTvService.getDomain(), null, null, RxJava2CallAdapterFactory.create());

            // 使用 dynamic-url 的方式切换 URL
            RetrofitUrlManager.getInstance().with(builder);

            builder.addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addInterceptor(new NewCommonRequestInterceptor())
                    .addInterceptor(SsLoggingInterceptor.getInstance());
            mStoneTvRetrofit = builder.build();
        }
        return mStoneTvRetrofit;
    }

    /**
     * Synchronized on the factory, so two threads that enter here cannot both find mApiAppRetrofit
     * null and build it twice.
     */
    public synchronized CmsService apiAppService(IRepositoryManager manager) {
        return manager.retrofit(apiAppRetrofit()).obtainRetrofitService(CmsService.class);
    }

    public synchronized BapiService bapiService(IRepositoryManager manager) {
        return manager.retrofit(bapiRetrofit()).obtainRetrofitService(BapiService.class);
    }

    public synchronized StoneTvService stoneTvService(IRepositoryManager manager) {
        return manager.retrofit(stoneTvRetrofit()).obtainRetrofitService(StoneTvService.class);
    }

    private static class RepositoryFactoryHolder {
        private static final RepositoryFactory INSTANCE = new RepositoryFactory();
    }
}
