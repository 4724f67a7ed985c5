/*
 * Declares the single GET that asks the relate backend for bind progress. The reply is a DataBean
 * whose data is a StepStatusEntity holding step and status.
 */
package com.bytedance.giant.params.kj.net;

import com.bytedance.giant.params.kj.entity.DataBean;
import com.bytedance.giant.params.kj.entity.StepStatusEntity;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Header;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttnet.http.RequestContext;

import java.util.Map;

/**
 * Relate backend: whether the TV that showed the QR code has been bound to this account.
 */
public interface KonkaApiService {
    /**
     * params and sign must come from the same map, because signHeaderNoBody computes the
     * X-Signature value over that query.
     */
    @GET("/giant/v1/third/device/bind/result")
    Call<DataBean<StepStatusEntity>> getDeviceBindResult(@QueryMap Map<String, String> params,
                                                        @Header("X-Signature") String sign,
                                                        @ExtraInfo RequestContext context);
}
