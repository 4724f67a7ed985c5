package com.mitara.giant.common_rtc.rtc.data.call

import com.google.gson.annotations.SerializedName

/** One page of contacts. */
data class ContactList(
        @SerializedName("page") var page: Int = 0,
        @SerializedName("total") var total: Int = 0,
        @SerializedName("list") var list: MutableList<AddContact.ContactInfo>? = null
)
