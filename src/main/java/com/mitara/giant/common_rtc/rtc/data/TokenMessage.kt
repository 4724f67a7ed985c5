/*
 * Gson model of the token reply: the RTC token, its room id and the server's time.
 */
package com.mitara.giant.common_rtc.rtc.data

import com.google.gson.annotations.SerializedName

data class TokenMessage(
        @SerializedName("token") var token: String? = null,
        @SerializedName("room_id") var roomId: String? = null,
        @SerializedName("server_time") var serverTime: Long = 0
)
