/*
 * Declares the video-call endpoints as Retrofit calls, each returning an RxJava Observable of a
 * BaseResponse. POST bodies are raw RequestBody, so each caller builds the body itself. GET calls
 * pass their arguments as query parameters.
 */
package com.mitara.giant.common_rtc.rtc.net

import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import com.mitara.giant.common_rtc.rtc.data.DialNumber
import com.mitara.giant.common_rtc.rtc.data.TokenMessage
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.common_rtc.rtc.data.call.ContactList
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import io.reactivex.Observable
import okhttp3.RequestBody

/** The video-call server: RTC room tokens, call signalling, contacts and call records. */
interface ApiService {
    /** A token for this device in roomId, or in a new room when roomId is null. */
    @GET("videocall/v1/token")
    fun getToken(@Query("device_code") deviceCode: String?, @Query("room_id") roomId: String?,
                 @Query("type") type: Int): Observable<BaseResponse<TokenMessage>>

    /**
     * Like calling but on the screen/calling path; both reply with the DialNumber status.
     */
    @POST("videocall/v1/screen/calling")
    fun callingScreen(@Body body: RequestBody): Observable<BaseResponse<DialNumber>>

    @POST("videocall/v1/calling")
    fun calling(@Body body: RequestBody): Observable<BaseResponse<DialNumber>>

    /**
     * The reply is a TokenMessage, so the answer carries a token and room id in one response.
     */
    @POST("videocall/v1/calling/receive")
    fun receiveCalling(@Body body: RequestBody): Observable<BaseResponse<TokenMessage>>

    /**
     * The data is read as Any, so only code and errorMessage are useful to callers.
     */
    @POST("videocall/v1/calling/status")
    fun callingStatus(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * Reads a call's current state by room and returns the same VideoCallPush model that a push
     * carries.
     */
    @GET("videocall/v1/calling/status")
    fun getCallingStatus(@Query("room_id") roomId: String?): Observable<BaseResponse<VideoCallPush>>

    /**
     * Stores one call record on the server, from a body the caller builds.
     */
    @POST("videocall/v1/record")
    fun postCallRecord(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /** The call code of the device with this id, given to it on first ask. */
    @GET("videocall/v1/device_code")
    fun getDeviceCode(@Query("device_id") deviceId: String?): Observable<BaseResponse<String>>

    /**
     * Paged: page and page_size select the slice, and the reply's total gives the overall count;
     * nick_name and device_code go along as query parameters.
     */
    @GET("videocall/v1/contacts")
    fun getContactList(@Query("nick_name") nickName: String?, @Query("device_code") deviceCode: String?,
                       @Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<BaseResponse<ContactList>>

    /**
     * Looks up one contact by the called and calling device codes.
     */
    @GET("videocall/v1/contact")
    fun getContactDetail(@Query("called_code") calledCode: String?,
                         @Query("calling_code") callingCode: String?): Observable<BaseResponse<AddContact.ContactInfo>>

    /**
     * The reply carries the stored contact as ContactInfo.
     */
    @POST("videocall/v1/contact")
    fun addContact(@Body body: RequestBody): Observable<BaseResponse<AddContact.ContactInfo>>
}
