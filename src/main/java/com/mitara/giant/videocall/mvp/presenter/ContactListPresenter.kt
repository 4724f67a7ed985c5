/*
 * Turns two server requests into calls on the view and returns nothing itself; each subscription
 * goes to addDispose, so BasePresenter ends it together with the presenter.
 */
package com.mitara.giant.videocall.mvp.presenter

import com.jess.arms.mvp.BasePresenter
import com.jess.arms.mvp.IModel
import com.mitara.giant.common_rtc.rtc.net.APIClient
import com.mitara.giant.common_rtc.rtc.net.ObservableResultTransformer
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.mitara.giant.videocall.mvp.contract.ContactListContract
import javax.inject.Inject

/** This phone's device code and its contacts, 40 a page, from the video-call server. */
class ContactListPresenter @Inject constructor(rootView: ContactListContract.View) :
        BasePresenter<IModel, ContactListContract.View>(rootView) {

    fun getDeviceCode() {
        addDispose(APIClient.sApiService.getDeviceCode(DeviceUtil.getDeviceId())
                .compose(ObservableResultTransformer())
                .subscribe({ response ->
                    val code = response.data
                    // A reply with null or empty data counts as a failure, so
                    // loadDeviceCodeSuccess only ever gets a non-empty code.
                    if (code.isNullOrEmpty()) mRootView.loadDeviceCodeError() else mRootView.loadDeviceCodeSuccess(code)
                }, { mRootView.loadDeviceCodeError() }))
    }

    fun getContactList(nickName: String?, deviceCode: String, page: Int) {
        // nickName may be null and is passed on unchanged; the page size is always PAGE_SIZE.
        addDispose(APIClient.sApiService.getContactList(nickName, deviceCode, page, PAGE_SIZE)
                .compose(ObservableResultTransformer())
                .subscribe({ response ->
                    mRootView.loadSuccess(response)
                    // onComplete follows only a success; a failed request calls loadFailure alone.
                    mRootView.onComplete()
                }, { mRootView.loadFailure() }))
    }

    companion object {
        const val PAGE_SIZE = 40
    }
}
