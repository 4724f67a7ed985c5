package com.mitara.giant.common_rtc.rtc.data

import com.google.gson.annotations.SerializedName

/** The video-call server's reply: code 0 is success, data is the payload. */
data class BaseResponse<T>(
        @SerializedName("code") var code: Int = 0,
        @SerializedName("error_message") var errorMessage: String? = null,
        @SerializedName("data") var data: T? = null
)
