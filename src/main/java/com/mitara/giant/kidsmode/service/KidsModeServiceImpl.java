/*
 * Implements the signing provider by delegating to TeenagerSignUtil, after reducing a parsable URL
 * to its encoded query in the same way the request interceptor does.
 */
package com.mitara.giant.kidsmode.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.annimon.stream.Optional;
import com.mitara.giant.commonservice.kidsmode.service.KidsModeService;
import com.mitara.giant.kidsmode.util.TeenagerSignUtil;

import okhttp3.HttpUrl;

@Route(path = "/kidsMode/service/KidsModeService", name = "KidsModeService")
public class KidsModeServiceImpl implements KidsModeService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public String getTeenagerSign(String method, String url, String body) {
        // sign() takes the &-joined params, so a full URL is reduced to its encoded query.
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable url is passed through as given and treated as the query itself; a parsable
        // URL without a query signs as an empty string.
        return TeenagerSignUtil.sign(method, httpUrl == null ? url : Optional.ofNullable(httpUrl.encodedQuery()).orElse(""), body);
    }
}
