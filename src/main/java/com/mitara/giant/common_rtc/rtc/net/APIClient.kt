/*
 * Builds the single ApiService instance lazily on first access of sApiService, against
 * BapiService.DOMAIN, with Gson conversion and RxJava2 call adaptation.
 */
package com.mitara.giant.common_rtc.rtc.net

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory
import com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory
import com.google.gson.Gson
import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager
import com.jess.arms.utils.RetrofitHelper
import com.mitara.giant.commonsdk.http.api.service.BapiService

class APIClient {
    companion object {
        /** The video-call server lives on the bapi host, whose account tokens it takes. */
        val sApiService: ApiService by lazy {
            val builder = RetrofitHelper.retrofitBuilder(BapiService.DOMAIN, null,
                    GsonConverterFactory.create(Gson()), RxJava2CallAdapterFactory.create())
            // Done before build(), so the manager's setup is part of the client that is built.
            RetrofitUrlManager.getInstance().with(builder)
            builder.build().create(ApiService::class.java)
        }
    }
}
