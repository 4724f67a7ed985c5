/*
 * Every request goes through ObservableResultTransformer, and its body is JSON built by body().
 * calling chains two requests, so a failure in either one reaches the view as a single
 * onCallingError tagged API_CALLING_ERROR. callingStatus and postCallRecord ignore both results
 * and errors. insertCallRecord appends to a JSON list kept in SharedPreferences under
 * CALL_RECORDS.
 */
package com.mitara.giant.videocall.mvp.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.mvp.IModel
import com.mitara.giant.common_rtc.rtc.AppLifecyclesImpl
import com.mitara.giant.common_rtc.rtc.data.call.AddCallRecords
import com.mitara.giant.common_rtc.rtc.net.APIClient
import com.mitara.giant.common_rtc.rtc.net.ObservableResultTransformer
import com.mitara.giant.commonsdk.http.param.RequestFactory
import com.mitara.giant.videocall.mvp.contract.CallingActivityContract
import com.mitara.giant.videocall.mvp.ui.CallingActivity.LeaveRoomType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The call's talks with the video-call server. A caller first takes a token for a new room and joins it,
 * then rings the callee in that room; a callee answering takes a token for the room it was called to.
 */
class CallingActivityPresenter @Inject constructor(rootView: CallingActivityContract.View) :
        BasePresenter<IModel, CallingActivityContract.View>(rootView) {

    /**
     * doOnNext hands the token to the view before the second request starts. The calling body then
     * carries token.data?.roomId, which is sent as JSON null when absent.
     */
    fun calling(calledCode: String?, callingCode: String?, userId: Long?, callType: Int) {
        addDispose(APIClient.sApiService.getToken(callingCode, null, callType)
                .compose(ObservableResultTransformer())
                .doOnNext { mRootView.onTokenSuccess(it) }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap { token ->
                    APIClient.sApiService.calling(body("called_code" to calledCode, "calling_code" to callingCode,
                            "user_id" to userId, "call_type" to callType, "room_id" to token.data?.roomId))
                            .compose(ObservableResultTransformer())
                }
                .subscribe({ mRootView.onCallingSuccess(it) },
                        { mRootView.onCallingError(it, LeaveRoomType.API_CALLING_ERROR) }))
    }

    /**
     * The answering side's token comes back through onTokenSuccess, the same callback the caller
     * uses, but a failure here is tagged API_TOKEN_CALLED_ERROR.
     */
    fun receiveCalling(calledCode: String?, callingCode: String?, userId: Long?, roomId: String?, callType: Int) {
        addDispose(APIClient.sApiService.receiveCalling(body("called_code" to calledCode, "calling_code" to callingCode,
                "user_id" to userId, "room_id" to roomId, "call_type" to callType))
                .compose(ObservableResultTransformer())
                .subscribe({ mRootView.onTokenSuccess(it) },
                        { mRootView.onCallingError(it, LeaveRoomType.API_TOKEN_CALLED_ERROR) }))
    }

    fun getCallingStatus(roomId: String?) {
        addDispose(APIClient.sApiService.getCallingStatus(roomId)
                .compose(ObservableResultTransformer())
                .subscribe({ mRootView.onGetCallingStatusSuccess(it) },
                        { mRootView.onCallingError(it, LeaveRoomType.API_QUERY_STATUS_ERROR) }))
    }

    /** Tells the server how this side left the call: status 1 busy, 2 refused or hung up, 3 error, 5 timeout. */
    fun callingStatus(calledCode: String, callingCode: String, userId: Long, callType: Int, roomId: String, status: Int, role: Int = 1) {
        // Sent as the screen closes: not disposed with it, or the closing would cancel the report.
        APIClient.sApiService.callingStatus(body("called_code" to calledCode, "calling_code" to callingCode,
                "user_id" to userId, "call_type" to callType, "room_id" to roomId, "status" to status, "role" to role))
                .compose(ObservableResultTransformer())
                .subscribe({ }, { })
    }

    /**
     * Only the response's data goes to the view, and it may be null.
     */
    fun getContactDetail(calledCode: String, callingCode: String) {
        addDispose(APIClient.sApiService.getContactDetail(calledCode, callingCode)
                .compose(ObservableResultTransformer())
                .subscribe({ mRootView.loadContactDetailSuccess(it.data) },
                        { mRootView.onCallingError(it, LeaveRoomType.API_GET_CONTACT_DETAIL_ERROR) }))
    }

    /**
     * Its empty handlers ignore the outcome, so a failed upload is not reported to the view.
     */
    fun postCallRecord(callerCode: String, calledCode: String, userId: Long, callType: Int, roomId: String, role: Int,
                       serverTime: Long, callTime: Long, duration: Long, status: Int) {
        // Sent as the screen closes, like callingStatus.
        APIClient.sApiService.postCallRecord(body("calling_code" to callerCode, "called_code" to calledCode,
                "user_id" to userId, "call_type" to callType, "room_id" to roomId, "role" to role, "server_time" to serverTime,
                "call_time" to callTime, "duration" to duration, "status" to status))
                .compose(ObservableResultTransformer())
                .subscribe({ }, { })
    }

    /** Keeps the call in this phone's call log. */
    suspend fun insertCallRecord(record: AddCallRecords.CallRecord) = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO because the commit below writes to disk synchronously.
        val prefs = AppLifecyclesImpl.getApp().getSharedPreferences(CALL_RECORDS, Context.MODE_PRIVATE)
        // Locking on the shared constant makes read, append and write one step for every caller of
        // this method in the process, so two records saved at once do not overwrite each other.
        synchronized(CALL_RECORDS) {
            val type = object : TypeToken<MutableList<AddCallRecords.CallRecord>>() {}.type
            // With no stored list, getString returns null and Gson returns null for it, so the
            // list starts empty.
            val records: MutableList<AddCallRecords.CallRecord> =
                    Gson().fromJson(prefs.getString(CALL_RECORDS, null), type) ?: mutableListOf()
            records.add(record)
            // commit rather than apply, so the write is finished before the lock is released.
            prefs.edit().putString(CALL_RECORDS, Gson().toJson(records)).commit()
        }
    }

    /**
     * Builds the JSON text: null becomes JSON null, numbers stay numbers, and any other value is
     * sent as its string. Example: userId 42L and a null roomId give "user_id":42 and
     * "room_id":null.
     */
    private fun body(vararg pairs: Pair<String, Any?>) = RequestFactory.getRequestBody(JsonObject().apply {
        for ((k, v) in pairs) {
            when (v) {
                null -> add(k, null)
                is Number -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }.toString())

    companion object {
        // Serves as the SharedPreferences file name, the key inside that file, and the lock
        // object.
        const val CALL_RECORDS = "vc_call_records"
    }
}
