/*
 * Declares the CMS base address and the call that posts a page query and returns that page's
 * templates as a PageEntity.
 */
package com.mitara.giant.commonsdk.http.api.service;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.mitara.giant.commonsdk.bean.entity.response.cms.PageEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * CMS: the templates of a page.
 */
public interface CmsService {
    String DOMAIN = "https://cms.example/";

    static String getDomain() {
        return DOMAIN;
    }

    /** body: {@link com.mitara.giant.commonsdk.http.param.RequestFactory#getCmsRequestBody}. */
    @POST("/cms/api/v1/page")
    Observable<PageEntity> getCmsPage(@Body RequestBody body);
}
