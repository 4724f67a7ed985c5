package com.mitara.giant.common_rtc.rtc.data

import com.google.gson.annotations.SerializedName

/** The call request's answer: 0 ringing, 1 busy, 2 refused, 3 error, 4 logged out. */
data class DialNumber(@SerializedName("status") var status: Int = 0)
