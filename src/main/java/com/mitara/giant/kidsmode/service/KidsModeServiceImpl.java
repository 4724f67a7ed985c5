package com.mitara.giant.kidsmode.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitara.giant.commonservice.kidsmode.service.KidsModeService;
import com.mitara.giant.kidsmode.util.TeenagerSignUtil;

/**
 * Resolved through ARouter by this path. It signs the same way as TeenagerInterceptor.
 */
@Route(path = "/kidsMode/service/KidsModeService", name = "KidsModeService")
public class KidsModeServiceImpl implements KidsModeService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public String getTeenagerSign(String method, String url, String body) {
        return TeenagerSignUtil.sign(method, url, body);
    }
}
