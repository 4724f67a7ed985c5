/*
 * Declares the business API's base address and its call for the list of bound devices.
 */
package com.mitara.giant.commonsdk.http.api.service;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;

import io.reactivex.Observable;

/**
 * The business API: the TVs bound to the signed-in account.
 */
public interface BapiService {
    String DOMAIN = "https://bapi.example/";

    static String getDomain() {
        return DOMAIN;
    }

    /**
     * Pages through the bound TVs by page and count; the reply's has_more tells whether to ask for
     * another page.
     */
    @GET("/giant/api/v1/device/bind/list")
    Observable<BindDeviceListEntity> getBindDevices(@Query("page") int page, @Query("count") int count);
}
