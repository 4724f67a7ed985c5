/*
 * Declares the kids-mode endpoints as Retrofit calls that return Observables. Only the mode change
 * is a POST, carrying the given map as its body; the other calls are GETs that take query values.
 */
package com.mitara.giant.kidsmode.mvp.model.api;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.mitara.giant.commonsdk.bean.response.BaseDataResponse;
import com.mitara.giant.kidsmode.mvp.model.response.PlayRecordCtrlEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenFinallyWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenGetModeEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenResultWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenSetModeEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Kids-mode backend. Each call sends a command to the TV and answers with its ctrl id; the
 * order-result calls fetch the TV's answer by that id. Requests are signed by TeenagerInterceptor.
 */
public interface TeenagerService {
    @GET("/giant/v1/teen/mode")
    Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenMode();

    @GET("/giant/v1/teen/mode/result")
    Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenModeResult(@Query("ctrl_id") String ctrlId);

    @POST("/giant/v1/teen/mode")
    Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenMode(@Body Map<String, Object> body);

    /**
     * The set_result path differs from the mode read's result path, although both take ctrl_id.
     */
    @GET("/giant/v1/teen/mode/set_result")
    Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenModeResult(@Query("ctrl_id") String ctrlId);

    /**
     * page and size become query values as given; for example, 1 and 20 give page=1&size=20.
     */
    @GET("/giant/v1/teen/play_record")
    Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>>> getPlayRecord(@Query("page") int page, @Query("size") int size);

    /**
     * Unlike the other calls, this result is an untyped list with no TeenFinallyWrap around it;
     * TeenagerModel turns its map items into entities.
     */
    @GET("/giant/v1/teen/play_record/result")
    Observable<BaseDataResponse<TeenResultWrap<List<Object>>>> getPlayRecordResult(@Query("ctrl_id") String ctrlId);
}
