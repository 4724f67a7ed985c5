/*
 * Callbacks for the contact list screen: a page loaded (possibly null), loading finished or
 * failed, and a device code fetched or failed.
 */
package com.mitara.giant.videocall.mvp.contract

import com.jess.arms.mvp.IView
import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import com.mitara.giant.common_rtc.rtc.data.call.ContactList

interface ContactListContract {
    interface View : IView {
        fun loadSuccess(baseModel: BaseResponse<ContactList>?)

        fun onComplete()

        fun loadFailure()

        fun loadDeviceCodeSuccess(deviceCode: String)

        fun loadDeviceCodeError()
    }
}
