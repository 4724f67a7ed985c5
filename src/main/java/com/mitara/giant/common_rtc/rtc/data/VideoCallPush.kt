package com.mitara.giant.common_rtc.rtc.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.mitara.giant.common_rtc.rtc.data.call.AddContact

/**
 * A call as the push body and the status query carry it. callingStatus: 0 ringing, 1 busy, 2 refused,
 * 3 error, 4 logged out; device types 1 TV, 2 phone; pushTime in epoch seconds. myDeviceCode is this
 * phone's code in the call (its RTC user id).
 */
data class VideoCallPush(
        @SerializedName("room_id") var roomId: String? = null,
        @SerializedName("calling_status") var callingStatus: Int = 0,
        @SerializedName("call_type") var callType: Int = 1,
        @SerializedName("calling_code") var callingCode: String? = null,
        @SerializedName("called_code") var calledCode: String? = null,
        @SerializedName("calling_nickname") var callingNickname: String? = null,
        @SerializedName("called_nickname") var calledNickname: String? = null,
        @SerializedName("calling_device_type") var callingDeviceType: Int = 0,
        @SerializedName("called_device_type") var calledDeviceType: Int = 0,
        @SerializedName("calling_user_id") var callingUserId: String? = null,
        @SerializedName("called_user_id") var calledUserId: String? = null,
        @SerializedName("user_id") var userId: String? = null,
        @SerializedName("my_device_code") var myDeviceCode: String? = null,
        @SerializedName("avatar_url") var avatarUrl: String? = null,
        @SerializedName("push_time") var pushTime: Long = 0
) {
    companion object {
        /** The call a push carries; this phone is its called party. */
        @JvmStatic
        fun objectFromData(str: String?): VideoCallPush {
            val push = Gson().fromJson(str, VideoCallPush::class.java) ?: VideoCallPush()
            if (push.myDeviceCode == null) push.myDeviceCode = push.calledCode
            return push
        }

        /** An outgoing call from this phone (callingCode) to the contact. */
        @JvmStatic
        fun objectFromContactInfo(info: AddContact.ContactInfo?, callingCode: String?, callType: Int): VideoCallPush {
            return VideoCallPush(
                    callType = callType,
                    callingCode = callingCode,
                    calledCode = info?.deviceCode,
                    calledNickname = info?.nickName,
                    calledDeviceType = info?.deviceType ?: 0,
                    calledUserId = info?.userId,
                    callingDeviceType = 2,
                    myDeviceCode = callingCode,
                    avatarUrl = info?.avatarUrl
            )
        }
    }
}
