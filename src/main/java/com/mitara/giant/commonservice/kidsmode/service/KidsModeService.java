/*
 * Declares a routable provider contract that returns a signature computed over a request's method,
 * URL and body.
 */
package com.mitara.giant.commonservice.kidsmode.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface KidsModeService extends IProvider {
    /**
     * 获取请求参数签名
     */
    String getTeenagerSign(String method, String url, String body);
}
