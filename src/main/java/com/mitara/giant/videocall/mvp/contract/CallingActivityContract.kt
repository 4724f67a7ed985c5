/*
 * Callbacks the calling presenter makes on its screen. Token, dial and status results arrive
 * wrapped in BaseResponse, and the contact detail may be null. Each failure reported comes through
 * onCallingError, with a LeaveRoomType telling which request failed.
 */
package com.mitara.giant.videocall.mvp.contract

import com.jess.arms.mvp.IView
import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import com.mitara.giant.common_rtc.rtc.data.DialNumber
import com.mitara.giant.common_rtc.rtc.data.TokenMessage
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.videocall.mvp.ui.CallingActivity

interface CallingActivityContract {
    interface View : IView {
        fun onTokenSuccess(baseResponse: BaseResponse<TokenMessage>)

        fun onCallingError(throwable: Throwable, leaveRoomType: CallingActivity.LeaveRoomType)

        fun onGetCallingStatusSuccess(response: BaseResponse<VideoCallPush>)

        fun onCallingSuccess(response: BaseResponse<DialNumber>)

        fun loadContactDetailSuccess(contactInfo: AddContact.ContactInfo?)
    }
}
