package com.mitara.giant.common_rtc.rtc.net

import com.mitara.giant.common_rtc.rtc.data.BaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs the request on io, turns a non-zero code into RxApiExceptionRx and delivers on the main thread. */
class ObservableResultTransformer<T : BaseResponse<*>> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
                .flatMap { response ->
                    if (response.code != 0) Observable.error(RxApiExceptionRx(response.code, response.errorMessage))
                    else Observable.just(response)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
