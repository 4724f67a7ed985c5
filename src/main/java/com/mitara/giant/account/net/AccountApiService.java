/*
 * Declares five calls on the member backend: search, invite, list, and unbinding one device or all
 * of them. Replies come wrapped in this module's DataBean, except the list, whose entity holds the
 * members directly. Invite and both unbind calls also send a RequestBody.
 */
package com.mitara.giant.account.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Header;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.mitara.giant.account.mvp.ui.entity.DataBean;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberListEntity;
import com.mitara.giant.account.mvp.ui.entity.SearchUserResultEntity;
import com.mitara.giant.account.mvp.ui.entity.StatusResultEntity;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Member-management backend: family members of a bound TV. Every call carries the common query
 * parameters and the request signature header.
 */
public interface AccountApiService {
    /**
     * One constant names the header on every method, so the header name stays identical across
     * calls.
     */
    String SIGN_HEADER = "X-Signature";

    @GET("/giant/v1/device/member/search")
    Call<DataBean<SearchUserResultEntity>> searchMember(@QueryMap Map<String, String> params,
                                                       @Header(SIGN_HEADER) String sign);

    @POST("/giant/v1/device/member/invite")
    Call<DataBean<StatusResultEntity>> inviteMember(@QueryMap Map<String, String> params, @Body RequestBody body,
                                                    @Header(SIGN_HEADER) String sign);

    /**
     * Not wrapped in DataBean, so no code or em reaches the caller from this call.
     */
    @GET("/giant/v1/device/member/list")
    Call<DeviceMemberListEntity> getMemberList(@QueryMap Map<String, String> params, @Header(SIGN_HEADER) String sign);

    @HTTP(method = "DELETE", path = "/giant/v1/device/bind", hasBody = true)
    Call<DataBean<StatusResultEntity>> deleteDevice(@QueryMap Map<String, String> params, @Body RequestBody body,
                                                    @Header(SIGN_HEADER) String sign);

    /**
     * Same shape as deleteDevice, but on the bind/all path.
     */
    @HTTP(method = "DELETE", path = "/giant/v1/device/bind/all", hasBody = true)
    Call<DataBean<StatusResultEntity>> deleteAllDevice(@QueryMap Map<String, String> params, @Body RequestBody body,
                                                       @Header(SIGN_HEADER) String sign);
}
